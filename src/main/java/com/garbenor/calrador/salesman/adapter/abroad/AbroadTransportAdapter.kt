/*
 * Binds each abroad order to one row of the shared transport list layout. Each row shows the
 * creation time, the sender and receiver addresses, the contact name and phone, an unread badge
 * and a colored status label. HFRecyclerAdapter calls onBind once per row and supplies the context
 * used for strings and colors.
 */
package com.garbenor.calrador.salesman.adapter.abroad

import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.abroad.OrderAbroad

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class AbroadTransportAdapter(dataList: ArrayList<OrderAbroad>) : HFRecyclerAdapter<OrderAbroad>(dataList, R.layout.item_bulk_transport) {

    /**
     * One formatter is kept per adapter and reused for every row, rather than built on each bind.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: OrderAbroad) {
        // createTime must be non-null or !! throws; a positive value is formatted as epoch
        // milliseconds, while 0 or -1 shows "--".
        holder.setText(
            R.id.tv_time,
            if (data.createTime!! > 0) dataFormat.format(data.createTime) else "--"
        )
        holder.setText(R.id.tv_start_address, context.getString(R.string.start_address_, data.mailingAddress))
        holder.setText(R.id.tv_end_address, context.getString(R.string.end_address_, data.receiptAddress))
        holder.setText(R.id.tv_contact, context.getString(R.string.contact_, data.contacts))
        holder.setText(R.id.tv_contact_phone, context.getString(R.string.contact_phone_, data.phone))
        val tvUnread = holder.bind<TextView>(R.id.tv_unread)
        if (data.isRead()) {
            tvUnread.gone()
        } else {
            tvUnread.visible()
        }
        val tvState = holder.bind<TextView>(R.id.tv_status)
        // Only states 1 and 2 change the label; any other value leaves its text and color as they
        // were.
        when (data.state) {
            1 -> {
                //待处理
                tvState.setTextColor(context.resources.getColor(R.color.colorOrange))
                tvState.text = "待处理"
            }
            2 -> {
                //已处理
                tvState.setTextColor(context.resources.getColor(R.color.textColor99))
                tvState.text = "已处理"
            }
        }
    }
}
