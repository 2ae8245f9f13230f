/*
 * Binds rental orders into selectable rows showing device name, creation time as yyyy-MM-dd HH:mm
 * and invoice amount.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.TicketOrder

class ChooseMachineOrderAdapter(data: ArrayList<TicketOrder>) :
        HFRecyclerAdapter<TicketOrder>(data, R.layout.item_choose_machine_order) {

    override fun onBind(holder: ViewHolder, position: Int, data: TicketOrder) {
        holder.setText(R.id.tv_title, "租用设备：${data.equipmentName}")
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_money, "￥${data.invoiceMoney}")
        // Only mirrors isChecked; the adapter never changes it, so whoever toggles the flag must
        // rebind the row to update the mark.
        holder.bind<View>(R.id.iv_check).isSelected = data.isChecked
    }
}
