/*
 * Binds invoice records, showing the date, status text, order type text, amount, and whether the
 * invoice is electronic or paper.
 */
package com.calrador.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.entity.Ticket

/**
 * des: 发票记录适配器
 */
class TicketAdapter(data: ArrayList<Ticket>) : HFRecyclerAdapter<Ticket>(data, R.layout.item_ticket) {
    override fun onBind(holder: ViewHolder, position: Int, data: Ticket) {
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_status, data.statusStr)
        // An invoiceType of 1 means electronic; any other value, including 0, shows paper.
        holder.setText(R.id.tv_flag, if (data.invoiceType == 1) "电子发票" else "纸质发票")
        holder.setText(R.id.tv_name, data.orderTypeStr)
        // The amount is shown with two decimals, so 12.5 shows as ￥12.50.
        holder.setText(R.id.tv_money, "￥%.2f".format(data.money))
    }
}
