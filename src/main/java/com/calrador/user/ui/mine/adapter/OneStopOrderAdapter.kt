/*
 * Binds shipping orders into rows with sender and receiver names, joined province, city, area and
 * street addresses, goods count, weight and volume, plus status text and color taken from the
 * entity. The action button appears only for states 1 and 5 and acts differently for each.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.ui.home.OneStopPayActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

class OneStopOrderAdapter(data: ArrayList<OneStopOrder>, private val callback: OnPayOffsetCallback) : HFRecyclerAdapter<OneStopOrder>(data, R.layout.item_trans_order) {

    override fun onBind(holder: ViewHolder, position: Int, data: OneStopOrder) {
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_sender_name, "寄件人：${data.mailingName}")
        holder.setText(R.id.tv_receiver_name, "收件人：${data.receiptName}")
        holder.setText(R.id.tv_sender_address, "寄件地址：${data.mailingProvince}${data.mailingCity}${data.mailingArea}${data.mailingAddress}")
        holder.setText(R.id.tv_receiver_address, "收件地址：${data.receiptProvince}${data.receiptCity}${data.receiptArea}${data.receiptAddress}")
        holder.setText(R.id.tv_goods_number, "货物件数：${data.goodsNum}件")
        holder.setText(R.id.tv_weight, "货物重量：${data.weight}kg")
        holder.setText(R.id.tv_volume, "货物体积：${data.volume}m³")

        holder.setText(R.id.tv_status, data.status)
        holder.setText(R.id.tv_num, "订单编号：${data.orderNum}")
        holder.bind<TextView>(R.id.tv_status).textColorResource = data.statusColor
        val action = holder.bind<TextView>(R.id.btn_action)
        // In state 1 a click opens OneStopPayActivity with the order and isFromList true; in state
        // 5 it passes only the id to the callback, so state 5 with id 12 calls onPay(12).
        action.visibility = if (data.state == 1 || data.state == 5) View.VISIBLE else View.GONE
        action.setOnClickListener {
            if (data.state == 1)
                context.startActivity<OneStopPayActivity>("order" to data, "isFromList" to true)
            else
                callback.onPay(data.id)
        }

        // These three views are made visible on every bind, so the goods lines show whatever the
        // layout default is.
        holder.bind<TextView>(R.id.tv_goods_number).visible()
        holder.bind<TextView>(R.id.tv_weight).visible()
        holder.bind<TextView>(R.id.tv_volume).visible()
    }

    interface OnPayOffsetCallback {
        fun onPay(id: Int)
    }
}
