/*
 * Shows spot orders with service, weight, volume, status and order number, and for states 2 and 8
 * shows a pay button whose taps are passed to the OnPayCallback owner by row position.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.entity.SpotOrder
import org.jetbrains.anko.setTextColorResource

/**
 * des: 现货订单适配器
 */
class SpotOrderAdapter(data: ArrayList<SpotOrder>, private val callback: OnPayCallback) : HFRecyclerAdapter<SpotOrder>(data, R.layout.item_spot_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: SpotOrder) {
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_status, data.status)
        holder.bind<TextView>(R.id.tv_status).setTextColorResource(data.statusColor)
        holder.setText(R.id.tv_service, "服务内容：" + data.sceneServiceName)
        // Weight and volume are rounded to two decimals, so a weight of 3.456 shows as
        // 货物重量:3.46Kg.
        holder.setText(R.id.tv_weight, "货物重量:%.2fKg".format(data.weight))
        holder.setText(R.id.tv_volume, "货物体积:%.2fm³".format(data.volume))
        holder.setText(R.id.tv_num, "订单编号:" + data.orderNum)
        holder.bind<TextView>(R.id.tv_pay).apply {
            // Every other state sets the button to GONE, so a recycled row does not keep it, and
            // the listener is replaced on each bind.
            visibility = if (data.state == 2 || data.state == 8) View.VISIBLE else View.GONE
            setOnClickListener {
                // The position is the one captured at bind time, and the callback owner has to
                // look up the item itself.
                callback.onDoPay(position)
            }
        }
    }

    /**
     * Receives the row position of a tapped pay button.
     */
    interface OnPayCallback {
        fun onDoPay(position: Int)
    }
}
