/*
 * Binds one-stop service orders to item_one_stop_layout rows, showing the sender and consignee
 * with their joined addresses, the cargo count, weight and volume, an unread badge and a coloured
 * status label. No state is kept beyond the list handed to HFRecyclerAdapter, so each bind reads
 * only the order it is given.
 */
package com.garbenor.calrador.salesman.adapter.onestop

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.onestop.OneStopOrder

import java.util.ArrayList

/**
 * 一站式服务
 */
class OneStopAdapter(data: ArrayList<OneStopOrder>)
    : HFRecyclerAdapter<OneStopOrder>(data, R.layout.item_one_stop_layout) {
    override fun onBind(holder: ViewHolder, position: Int, data: OneStopOrder) {
        holder.setText(R.id.tv_sender, context.getString(R.string.sender_, data.mailingName))
        // Address parts are concatenated with no separator before being passed into the resource
        // string.
        holder.setText(R.id.tv_sender_address, context.getString(R.string.sender_address_,
                data.mailingProvince + data.mailingCity + data.mailingArea + data.mailingAddress))
        holder.setText(R.id.tv_consignee, context.getString(R.string.consignee_, data.receiptName))
        holder.setText(R.id.tv_consignee_address, context.getString(R.string.consignee_address_,
                data.receiptProvince + data.receiptCity + data.receiptArea + data.receiptAddress))
        holder.setText(R.id.tv_cargo_count, context.getString(R.string.cargo_count_, data.goodsNum))
        // Weight and volume are converted with toString before formatting, while goodsNum goes
        // into its resource string unconverted.
        holder.setText(R.id.tv_cargo_weight, context.getString(R.string.cargo_weight_, data.weight.toString()))
        holder.setText(R.id.tv_cargo_volume, context.getString(R.string.cargo_volume_, data.volume.toString()))

        val tvUnread = holder.bind<TextView>(R.id.tv_unread)

        // isRead_2 decides the badge; both branches set visibility, so a recycled row is reset
        // either way.
        if (data.isRead_2()) {
            tvUnread.gone()
        } else {
            tvUnread.visible()
        }

        val status = holder.bind<TextView>(R.id.tv_status)

        // States 1 and 2 share theme_color and states 3 and 4 share textColor66; any other state
        // leaves the label text and colour as they were.
        when (data.state) {

            1 -> {//未支付
                status.text = "待支付"
                status.setTextColor(context.resources.getColor(R.color.theme_color))
            }

            2 -> {
                status.text = "服务中"
                status.setTextColor(context.resources.getColor(R.color.theme_color))
            }
            3 -> {
                status.text = "已完成"
                status.setTextColor(context.resources.getColor(R.color.textColor66))
            }
            4 -> {
                status.text = "已取消"
                status.setTextColor(context.resources.getColor(R.color.textColor66))
            }


        }

    }

}
