/*
 * Binds OverSeaOrder items into rows of creation time, origin and destination addresses, contact
 * name and phone, status, and order number.
 */
package com.calrador.user.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.OverSeaOrder

import org.jetbrains.anko.textColorResource

class OverSeaOrderAdapter(data: ArrayList<OverSeaOrder>) : HFRecyclerAdapter<OverSeaOrder>(data, R.layout.item_over_sea_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: OverSeaOrder) {
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_address, "始发地：${data.mailingAddress}")
        holder.setText(R.id.tv_address2, "目的地：${data.receiptAddress}")
        holder.setText(R.id.tv_name, "联系人：${data.contacts}")
        holder.setText(R.id.tv_phone, "联系电话：${data.phone}")
        // Status text and color are computed by getStatusStr and getStatusColor on the entity, so
        // changing how a status looks means editing OverSeaOrder, not this adapter.
        holder.setText(R.id.tv_status, data.getStatusStr())
        holder.bind<TextView>(R.id.tv_status).textColorResource = data.getStatusColor()
        holder.setText(R.id.tv_num, "订单编号：${data.orderNum}")
    }

}
