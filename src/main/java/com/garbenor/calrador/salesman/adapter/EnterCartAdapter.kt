/*
 * Binds each OrderAccreditation to an item_enter_cart row, showing the licence plate and car
 * length and, when one is set, the estimated admission time. The row's layout and its view lookups
 * come from the HFRecyclerAdapter base; this class only fills in values.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class EnterCartAdapter(orderAccreditationList: ArrayList<OrderAccreditation>) : HFRecyclerAdapter<OrderAccreditation>(orderAccreditationList, R.layout.item_enter_cart) {
    /**
     * The pattern keeps minute precision on a 24-hour clock, so any seconds in the timestamp are
     * dropped from the printed time.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: OrderAccreditation) {
        holder.setText(R.id.tv_cart_number, data.licensePlate)
        // The car length is placed straight after the fixed label, with no separator or unit added
        // here.
        holder.setText(R.id.tv_cart_length, "车长${data.carLong}")
        val tvPrintTime = holder.bind<TextView>(R.id.tv_print_time)
        // The print-time line is hidden when the estimated admission time is null or exactly 0L. Any
        // other value shows it with the formatted time.
        if (data.estimatedAdmissionTime != null && data.estimatedAdmissionTime != 0L) {
            tvPrintTime.visible()
            tvPrintTime.text = "预计入馆时间${dataFormat.format(data.estimatedAdmissionTime)}"
        } else {
            tvPrintTime.gone()
        }

    }
}
