/*
 * Open generic adapter that inflates item_simple_text rows for any item type and looks up the
 * tv_text view in each bound row.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R

open class SimpleTextAdapter<T>(dataSource: ArrayList<T>) : HFRecyclerAdapter<T>(dataSource, R.layout.item_simple_text) {
    override fun onBind(holder: ViewHolder, position: Int, data: T) {
        holder.bind<TextView>(R.id.tv_text)
    }

}
