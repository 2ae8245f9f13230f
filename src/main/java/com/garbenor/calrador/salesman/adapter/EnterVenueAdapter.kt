/*
 * Binds OrderAccreditation records to item_enter_venue rows, filling time, exhibition name and
 * licence plate through formatted string resources. The numeric state then picks a fixed status
 * label and colour. States 1 to 4 use colorOrange and states 5 to 8 use textColor99. State 5 also
 * replaces the time column's creation time with the departure time.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class EnterVenueAdapter(orderAccreditationList: ArrayList<OrderAccreditation>) : HFRecyclerAdapter<OrderAccreditation>(orderAccreditationList, R.layout.item_enter_venue) {
    /**
     * One minute-precision pattern formats both createTime and, in state 5, departureTime, so both
     * show the same way.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: OrderAccreditation) {
        // This is written first so that the state-5 branch can overwrite it. Every other state
        // keeps the creation time here.
        holder.setText(R.id.tv_time, dataFormat.format(data.createTime))
        holder.setText(R.id.tv_exhibition_name, context.getString(R.string.exhibition_name_, data.exhibitionName))
        holder.setText(R.id.tv_cart_number, context.getString(R.string.cart_number_, data.licensePlate))
        // The status view is looked up once and reused by every branch below to set its text and
        // colour.
        val tvCartStatus = holder.bind<TextView>(R.id.tv_cart_status)
        when (data.state) {
            1 -> {
                tvCartStatus.text = "待支付"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                tvCartStatus.text = "待打印"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            3 -> {
                tvCartStatus.text = "待入馆"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            4 -> {
                tvCartStatus.text = "待出馆"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            5 -> {
                // Only in state 5 does the time column switch to departureTime, replacing the
                // value set at the top of onBind.
                holder.setText(R.id.tv_time, dataFormat.format(data.departureTime))
                tvCartStatus.text = "已完成"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            6 -> {
                tvCartStatus.text = "待支付超时费"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            7 -> {
                tvCartStatus.text = "已取消"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            8 -> {
                tvCartStatus.text = "平台作废"
                tvCartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
        }

    }

}
