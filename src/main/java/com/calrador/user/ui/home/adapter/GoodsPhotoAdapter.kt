/*
 * Shows each photo URI string in a Fresco SimpleDraweeView, one item per string in the list.
 */
package com.calrador.user.ui.home.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.calrador.user.R

class GoodsPhotoAdapter(data: ArrayList<String>) : HFRecyclerAdapter<String>(data, R.layout.item_goods_photo) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        // Fresco loads the image from the given URI.
        holder.bind<SimpleDraweeView>(R.id.iv_goods_photo).setImageURI(data)
    }
}
