/*
 * Lists the services of an existing on-site order as toggle buttons. Each row's selected state
 * comes from, and is written back to, the OrderSceneChild item, and clicks are then passed to the
 * item click listener.
 */
package com.garbenor.calrador.salesman.adapter.siteService

import android.widget.TextView

import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.siteService.SiteOrderDetails

import java.util.ArrayList

class SiteOrderServiceTypeAdapter(mData: ArrayList<SiteOrderDetails.OrderSceneChild>) : BaseRecyclerAdapter<SiteOrderDetails.OrderSceneChild>(mData, R.layout.item_order_service_type) {

    override fun onBind(holder: ViewHolder, position: Int, data: SiteOrderDetails.OrderSceneChild) {
        val textView = holder.bind<TextView>(R.id.rb_service_type)
        textView.text = data.sceneServiceName.toString()
        // A null isSelect throws NullPointerException here, so every item must carry a value
        // before it is bound.
        textView.isSelected = data.isSelect ?: throw NullPointerException()
        // Toggles the view, stores the new state in the item, then reports the click with the
        // position from this bind.
        textView.setOnClickListener {
            textView.isSelected = !textView.isSelected
            data.isSelect = textView.isSelected
            mOnItemClickListener?.onItemClick(textView, position)
        }
    }
}
