/*
 * Binds vehicle accreditation orders to list rows. Each row shows the plate number, four
 * timestamps (created, printed, entered and left the venue), an unread badge and a status label.
 * The constructor's type decides whether that label follows each order's state or is fixed for the
 * whole list. HFRecyclerAdapter calls onBind for each row and supplies the context for strings and
 * colors.
 */
package com.garbenor.calrador.salesman.adapter.certification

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

/**
 * type is fixed at construction, so changing how labels are chosen needs a new adapter.
 */
class CertificationManageAdapter(orderAccreditationList: ArrayList<OrderAccreditation>, val type: Int) :
    HFRecyclerAdapter<OrderAccreditation>(orderAccreditationList, R.layout.item_certification_managea) {

    /**
     * Shared by all four timestamp fields of every row.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: OrderAccreditation) {
        holder.setText(R.id.tv_cart_number, context.getString(R.string.cart_number_, data.licensePlate))
        // Each timestamp follows the same rule: !! throws on null, and only a positive value is
        // formatted as epoch milliseconds, so an unset time of 0 shows "--".
        holder.setText(
            R.id.tv_create_certify_time, context.getString(
                R.string.create_certify_time_,
                if (data.createTime!! > 0) dataFormat.format(data.createTime) else "--"
            )
        )
        holder.setText(
            R.id.tv_print_time, context.getString(
                R.string.print_time_,
                if (data.printingTime!! > 0) dataFormat.format(data.printingTime) else "--"
            )
        )
        holder.setText(
            R.id.tv_enter_venue_time, context.getString(
                R.string.enter_venue_time_,
                if (data.admissionTime!! > 0) dataFormat.format(data.admissionTime) else "--"
            )
        )
        holder.setText(
            R.id.tv_out_venue_time, context.getString(
                R.string.exit_venue_time_,
                if (data.departureTime!! > 0) dataFormat.format(data.departureTime) else "--"
            )
        )
        val tvUnread = holder.bind<TextView>(R.id.tv_unread)
        // This check uses isRead_2 rather than the isRead the transport adapters call. Both
        // branches set visibility, so recycled rows reset.
        if (data.isRead_2()) {
            tvUnread.gone()
        } else {
            tvUnread.visible()
        }
        val cartStatus = holder.bind<TextView>(R.id.tv_cart_status)
        // When type is 5, every row gets the same grey label whatever data.state holds; any other
        // type maps the state below.
        if (type == 5) {
            cartStatus.text = "已申报"
            cartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
        } else {
            // States 1 to 4 are shown in orange and 5 to 8 in grey. A state outside 1 to 8 leaves
            // the label's text and color unchanged.
            when (data.state) {
                1 -> {
                    //待支付
                    cartStatus.text = "待支付"
                    cartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
                }
                2 -> {
                    //待打印
                    cartStatus.text = "待打印"
                    cartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
                }
                3 -> {
                    //已打印
                    cartStatus.text = "已打印"
                    cartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
                }
                4 -> {
                    //已进馆
                    cartStatus.text = "已进馆"
                    cartStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
                }
                5 -> {
                    //已完成
                    cartStatus.text = "已完成"
                    cartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
                }
                6 -> {
                    //待支付超时费
                    cartStatus.text = "待支付超时费"
                    cartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
                }
                7 -> {
                    //已取消
                    cartStatus.text = "已取消"
                    cartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
                }
                8 -> {
                    //平台作废
                    cartStatus.text = "平台作废"
                    cartStatus.setTextColor(context.resources.getColor(R.color.textColor99))
                }
            }
        }
    }
}
