/*
 * Binds orders into selectable rows whose four text lines depend on the type fixed at
 * construction: type 1 shows sender and receiver with joined province, city, area and street
 * addresses, type 3 a single service and headcount line, type 4 exhibition, plate and expected
 * arrival time.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.TicketOrder

class ChooseOtherOrderAdapter(data: ArrayList<TicketOrder>, private val type: Int) : HFRecyclerAdapter<TicketOrder>(data, R.layout.item_choose_other_order) {

    /**
     * Time, amount and check state are filled for every type before the type-specific lines.
     */
    override fun onBind(holder: ViewHolder, position: Int, data: TicketOrder) {
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_money, "${data.invoiceMoney}")
        holder.bind<View>(R.id.iv_check).isSelected = data.isChecked
        // Any type other than 1, 3 or 4 leaves tv_1 to tv_4 as the layout has them, and no branch
        // makes a hidden line visible again.
        when (type) {
            1 -> {
                holder.setText(R.id.tv_1, "寄件人：${data.mailingName}")
                holder.setText(R.id.tv_2, "寄件地址：${data.mailingProvince}${data.mailingCity}${data.mailingArea}${data.mailingAddress}")
                holder.setText(R.id.tv_3, "收件人：${data.receiptName}")
                holder.setText(R.id.tv_4, "收件地址：${data.receiptProvince}${data.receiptCity}${data.receiptArea}${data.receiptAddress}")
            }
            3 -> {
                holder.setText(R.id.tv_1, "服务内容：${data.sceneServiceName}人力使用${data.peopleNum}人")
                holder.bind<View>(R.id.tv_2).gone()
                holder.bind<View>(R.id.tv_3).gone()
                holder.bind<View>(R.id.tv_4).gone()
            }
            4 -> {
                holder.setText(R.id.tv_1, "展会名称：${data.exhibitionName}")
                holder.setText(R.id.tv_2, "车牌号：${data.licensePlate}")
                // attendanceTime uses the same yyyy-MM-dd HH:mm pattern as createTime.
                holder.setText(R.id.tv_3, "预计进馆时间：${data.attendanceTime.toTime("yyyy-MM-dd HH:mm")}")
                holder.bind<View>(R.id.tv_4).gone()
            }
        }
    }
}
