/*
 * Binds rental orders into rows showing creation and rental times, device name, status text with
 * its color from the entity, and order number; for states 2 and 9 an action button sends the order
 * id and payMoney to the callback.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.MachineOrder

import org.jetbrains.anko.textColorResource

class MachineOrderAdapter(data: ArrayList<MachineOrder>, private val callback: OnDoPayCallback) : HFRecyclerAdapter<MachineOrder>(data, R.layout.item_machine_order) {

    override fun onBind(holder: ViewHolder, position: Int, data: MachineOrder) {
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_equipment, "租用设备：${data.equipmentName}")
        // A start or end time of 0 prints " -- " instead of a date, so startTime 0 with a set
        // endTime gives " -- 至" followed by the formatted end date.
        holder.setText(R.id.tv_use_time, "租用时间：${if (data.startTime == 0L) " -- " else data.startTime.toTime("yyyy-MM-dd HH:mm")}至${if (data.endTime == 0L) " -- " else data.endTime.toTime("yyyy-MM-dd HH:mm")}")
        holder.setText(R.id.tv_status, data.status)
        holder.setText(R.id.tv_num, "订单编号:${data.orderNum}")
        holder.bind<TextView>(R.id.tv_status).textColorResource = data.statusColor
        val btnAction = holder.bind<TextView>(R.id.btn_action)
        btnAction.visibility = if (data.state == 2 || data.state == 9) View.VISIBLE else View.GONE
        // Set on every bind, but a GONE button receives no clicks.
        btnAction.setOnClickListener { callback.onPay(data.id, data.payMoney) }
    }

    interface OnDoPayCallback {
        fun onPay(id: Int, money: Double)
    }
}
