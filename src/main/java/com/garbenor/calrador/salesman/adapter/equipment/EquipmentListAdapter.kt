/*
 * Binds each Equipment in the list given to HFRecyclerAdapter to a row of item_equipment_list,
 * loading imgUrl into the SimpleDraweeView and writing name into the text view, with no other
 * state kept.
 */
package com.garbenor.calrador.salesman.adapter.equipment

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.Equipment

class EquipmentListAdapter(var equipmentList: ArrayList<Equipment>) :
        HFRecyclerAdapter<Equipment>(equipmentList, R.layout.item_equipment_list) {
    override fun onBind(holder: ViewHolder, position: Int, data: Equipment) {
        (holder.bind(R.id.iv_equipment) as SimpleDraweeView).setImageURI(data.imgUrl)
        holder.setText(R.id.tv_equipment, data.name)
    }

}
