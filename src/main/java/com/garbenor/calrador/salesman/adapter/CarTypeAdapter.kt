/*
 * Shows car types as text items that can be toggled on and off.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CarType

import java.util.ArrayList

/**
 * Description:选择货物类型
 */
class CarTypeAdapter(var cargoTypeList: ArrayList<CarType>)
    : HFRecyclerAdapter<CarType>(cargoTypeList, R.layout.item_select_cargo_type) {

    override fun onBind(holder: ViewHolder, position: Int, data: CarType) {
        val itemView = holder.bind<TextView>(R.id.item_text)
        itemView.text = data.name
        itemView.isSelected = data.isSelect
        // A tap writes straight into the CarType object, so callers read the choices back from
        // cargoTypeList. No notify call is made, so only this view is updated.
        itemView.setOnClickListener {
            data.isSelect = !data.isSelect
            itemView.isSelected = data.isSelect
        }
    }
}
