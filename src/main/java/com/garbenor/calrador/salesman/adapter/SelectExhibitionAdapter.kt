/*
 * Lists Exhibition entries by name in item_select_exhibition rows. exhibitionList is exposed as a
 * var, but onBind reads only the item passed to it.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Exhibition

import java.util.ArrayList

class SelectExhibitionAdapter(var exhibitionList: ArrayList<Exhibition>) : HFRecyclerAdapter<Exhibition>(exhibitionList, R.layout.item_select_exhibition) {
    override fun onBind(holder: ViewHolder, position: Int, data: Exhibition) {
        val itemText = holder.bind<TextView>(R.id.item_text)
        itemText.text = data.name
    }

}
