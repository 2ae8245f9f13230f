/*
 * Binds each EquipmentType to a row of the same item_equipment_list layout that
 * EquipmentListAdapter uses, putting imgUrl into the SimpleDraweeView and name into the text view,
 * with no state beyond the list given to HFRecyclerAdapter.
 */
package com.garbenor.calrador.salesman.adapter.equipment

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.EquipmentType

class EquipmentTypeListAdapter(var equipmentList: ArrayList<EquipmentType>) :
    HFRecyclerAdapter<EquipmentType>(equipmentList, R.layout.item_equipment_list) {
    override fun onBind(holder: ViewHolder, position: Int, data: EquipmentType) {
        (holder.bind(R.id.iv_equipment) as SimpleDraweeView).setImageURI(data.imgUrl)
        holder.setText(R.id.tv_equipment, data.name)
    }

}
