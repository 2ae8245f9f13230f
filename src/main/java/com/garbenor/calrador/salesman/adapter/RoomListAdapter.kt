/*
 * Shows each Room's name, centred, in an item_simple_text row.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.Gravity
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room

import java.util.ArrayList

class RoomListAdapter(dataSource: ArrayList<Room>) : HFRecyclerAdapter<Room>(dataSource, R.layout.item_simple_text) {
    override fun onBind(holder: ViewHolder, position: Int, data: Room) {
        val tvText = holder.bind<TextView>(R.id.tv_text)
        // Gravity is set in code on every bind, so the centring does not rely on the layout file.
        tvText.gravity = Gravity.CENTER
        tvText.text = data.name
    }
}
