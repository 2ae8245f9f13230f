/*
 * Shows one Equipment entry per row of a header/footer-capable recycler list, using the
 * item_equipment layout to display the entry's image and its name.
 */
package com.calrador.user.ui.service.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.calrador.user.R
import com.calrador.user.network.entity.Equipment

class EquipmentAdapter(data: ArrayList<Equipment>) : HFRecyclerAdapter<Equipment>(data, R.layout.item_equipment) {
    override fun onBind(holder: ViewHolder, position: Int, data: Equipment) {
        // SimpleDraweeView loads the image itself from the URL string.
        holder.bind<SimpleDraweeView>(R.id.ivImg).setImageURI(data.imgUrl)
        holder.setText(R.id.tvName, data.name)
    }
}
