/*
 * Shows cargo types as selectable text items and keeps each selection on its CargoType object, so
 * the caller reads the choices back from cargoTypeList.
 */
package com.garbenor.calrador.salesman.adapter.cargo

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CargoType

import java.util.ArrayList

class CargoTypeAdapter(var cargoTypeList: ArrayList<CargoType>) : HFRecyclerAdapter<CargoType>(cargoTypeList, R.layout.item_select_cargo_type) {

    override fun onBind(holder: ViewHolder, position: Int, data: CargoType) {
        val itemView = holder.bind<TextView>(R.id.item_text)
        itemView.text = data.name
        itemView.isSelected = data.isSelect
        // The listener is replaced on every bind, so it toggles the item that is bound now.
        // Flipping isSelect and the view together keeps them in step without a notify call.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                data.isSelect = !data.isSelect
                itemView.isSelected = data.isSelect
            }
        })
    }
}
