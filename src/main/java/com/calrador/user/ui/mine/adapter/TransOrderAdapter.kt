/*
 * Lists transport orders with sender, recipient, both addresses, status and order number, and for
 * states 1 and 3 shows a pay button that opens PayActivity directly with the order's details
 * rather than through a callback.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.entity.TransOrder
import com.calrador.user.ui.home.PayActivity
import org.jetbrains.anko.setTextColorResource

/**
 * des: 运输订单列表
 */
class TransOrderAdapter(data: ArrayList<TransOrder>) : HFRecyclerAdapter<TransOrder>(data, R.layout.item_trans_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: TransOrder) {
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_sender, "寄件人：" + data.mailingName)
        holder.setText(R.id.tv_consignee, "收件人：" + data.receiptName)
        holder.setText(R.id.tv_send_address, "寄件地址：" + data.mailingProvince + data.mailingCity + data.mailingArea + data.mailingAddress)
        holder.setText(R.id.tv_receive_address, "收件地址：" + data.receiptProvince + data.receiptCity + data.receiptArea + data.receiptAddress)
        holder.setText(R.id.tv_status, data.getStatus())
        holder.setText(R.id.tv_num, "订单编号：" + data.orderNum)
        holder.bind<TextView>(R.id.tv_status).setTextColorResource(data.getStatusColor())
        holder.bind<TextView>(R.id.tv_pay).apply {
            // Any other state hides the button with GONE, so a recycled row does not keep it
            // visible.
            visibility = if (data.state == 1 || data.state == 3) View.VISIBLE else View.GONE
            setOnClickListener {
                // Inside with(data), a plain this refers to the order, so the adapter's context
                // has to be reached through this@TransOrderAdapter.
                with(data) {
                    // The arguments are sender name, joined sender address, receiver name, joined
                    // receiver address, orderMoney, companyName and the order id, in that order;
                    // each address is joined with + inside the template, with no separator.
                    PayActivity.start(this@TransOrderAdapter.context, mailingName, "${mailingProvince + mailingCity + mailingArea + mailingAddress}",
                            receiptName, "${receiptProvince + receiptCity + receiptArea + receiptAddress}",
                            orderMoney, companyName, id)
                }
            }
        }
    }
}
