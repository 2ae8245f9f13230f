/*
 * Fills each SpecialOrder row with its date, start and end addresses, contact name and phone,
 * order number, and a status whose text and colour come from the order itself.
 */
package com.calrador.user.ui.mine.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.entity.SpecialOrder
import org.jetbrains.anko.setTextColorResource

/**
 * des: 专车订单适配器
 */
class SpecialOrderAdapter(data: ArrayList<SpecialOrder>) : HFRecyclerAdapter<SpecialOrder>(data, R.layout.item_over_sea_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: SpecialOrder) {
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        // Each address is the four parts joined with no separator, placed after its label.
        holder.setText(R.id.tv_start, "始发地：" + data.mailingProvince + data.mailingCity +
                data.mailingArea + data.mailingAddress)
        holder.setText(R.id.tv_end, "目的地：" + data.receiptProvince + data.receiptCity +
                data.receiptArea + data.receiptAddress)
        holder.setText(R.id.tv_name, "联系人：" + data.mailingName)
        holder.setText(R.id.tv_phone, "联系电话：" + data.mailingPhone)
        // Text and colour are both set from the order on every bind, so a recycled row never keeps
        // another order's status.
        holder.setText(R.id.tv_status, data.getStatusStr())
        holder.setText(R.id.tv_num, "订单编号：" + data.orderNum)
        holder.bind<TextView>(R.id.tv_status).setTextColorResource(data.getStatusColor())
    }
}
