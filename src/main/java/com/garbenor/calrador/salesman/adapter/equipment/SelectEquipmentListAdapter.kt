/*
 * Shows each ChildEquipment of an equipment order as one row, with its number, a use label chosen
 * from purpose, and a state label with a matching text color, each row bound on its own from the
 * list given to HFRecyclerAdapter.
 */
package com.garbenor.calrador.salesman.adapter.equipment

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrderDetails

class SelectEquipmentListAdapter(var equipmentList: ArrayList<EquipmentOrderDetails.ChildEquipment>) :
    HFRecyclerAdapter<EquipmentOrderDetails.ChildEquipment>(equipmentList, R.layout.item_selct_equipment_list) {
    override fun onBind(holder: ViewHolder, position: Int, data: EquipmentOrderDetails.ChildEquipment) {
        holder.setText(R.id.tv_equipment_number, data.number)
        // Only purpose 1 gives the rental label, and any other value, such as 0 or 2, falls
        // through to the self-use label.
        holder.setText(R.id.tv_equipment_use, if (data.purpose == 1) "租用" else "自用")
        val tvState = holder.bind(R.id.tv_equipment_state) as TextView
        // States 1 and 2 are orange and 3 is textColor99; any other state keeps whatever text and
        // color the view already had.
        when (data.state) {
            1 -> {
                tvState.text = "空闲"
                tvState.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                tvState.text = "出租中"
                tvState.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            3 -> {
                tvState.text = "删除"
                tvState.setTextColor(context.resources.getColor(R.color.textColor99))
            }

        }
    }

}
