/*
 * Renders a list of named entries whose look depends on the type chosen at construction. Types 3
 * to 6 and 13 to 14 get centered text, 4 to 6 get a divider, 4 gets a check mark, and type 1 gets
 * an expandable list of venue children. Child clicks go to the optional OnChildClick set through
 * setCallback.
 */
package com.calrador.user.ui.home.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.visible

import com.amap.api.maps.model.LatLng
import com.calrador.user.R
import com.calrador.user.network.entity.CommonListData

class StringListAdapter(data: ArrayList<CommonListData>, val type: Int) : HFRecyclerAdapter<CommonListData>(data, R.layout.item_string) {

    private var callback: OnChildClick? = null

    override fun onBind(holder: ViewHolder, position: Int, data: CommonListData) {
        val textView = holder.bind<TextView>(R.id.tv_name)
        textView.text = data.name
        if (type in 3..6) {
            textView.gravity = Gravity.CENTER
        }
        if(type in 13..14){
            textView.gravity = Gravity.CENTER
        }
        if (type in 4..6) {
            holder.bind<View>(R.id.divider).visible()
        }
        if (type == 4) {
            // Visibility follows isChecked on every bind, so a recycled row doesn't keep a stale
            // mark.
            holder.bind<ImageView>(R.id.iv_selected).visibility = if (data.isChecked) View.VISIBLE else View.GONE
        }
        if (type == 1) {
            val llChild = holder.bind<LinearLayout>(R.id.ll_child)
            if (data.isExpand) {
                // Children are rebuilt from venueList on each bind, and clearing them first keeps
                // a recycled row from stacking old venues.
                llChild.removeAllViews()
                data.venueList.forEach {
                    val tv = LayoutInflater.from(context).inflate(R.layout.item_child_home_city, null) as TextView
                    tv.text = it.name
                    // The venue's lat and lon become a LatLng, and with no callback set the tap
                    // does nothing.
                    tv.setOnClickListener { _ ->
                        callback?.onChildClick(it.id, LatLng(it.lat.toDouble(), it.lon.toDouble()))
                    }
                    llChild.addView(tv)

                }
                llChild.visibility = View.VISIBLE
            } else {
                llChild.visibility = View.GONE
            }
        }
    }

    fun setCallback(callback: OnChildClick) {
        this.callback = callback
    }

    interface OnChildClick {
        fun onChildClick(id: Int, position: LatLng)
    }
}
