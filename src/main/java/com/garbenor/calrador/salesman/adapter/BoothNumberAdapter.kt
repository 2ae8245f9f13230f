/*
 * Lists booth numbers as centered text rows, reusing a simple text item layout and setting the
 * gravity on every bind.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.Gravity
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.BoothNumber

import java.util.ArrayList

class BoothNumberAdapter(dataSource:ArrayList<BoothNumber>)
    :HFRecyclerAdapter<BoothNumber>(dataSource,R.layout.item_simple_text){

    override fun onBind(holder: ViewHolder, position: Int, data: BoothNumber) {
        holder.bind<TextView>(R.id.tv_text).apply {
            gravity = Gravity.CENTER
            text = data.boothNumber
        }
    }

}
