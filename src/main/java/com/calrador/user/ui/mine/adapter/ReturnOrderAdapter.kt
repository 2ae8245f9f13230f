/*
 * Binds one return-shipment record per list row, showing the creation time, sender name, phone and
 * address, consignee name and address, booth and venue, and a coloured status label.
 */
package com.calrador.user.ui.mine.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.calrador.user.R

/**
 * des: 退货记录适配器
 */
class ReturnOrderAdapter(data: ArrayList<ReturnLogistics>) : HFRecyclerAdapter<ReturnLogistics>(data, R.layout.item_return_logistics) {

    override fun onBind(holder: ViewHolder, position: Int, data: ReturnLogistics) {

        // The time is formatted as yyyy-MM-dd HH:mm only when createTime is non-null, because the
        // safe call skips toTime otherwise.
        holder.setText(R.id.tv_logistics_time, data.createTime?.toTime("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tv_sender, context.getString(R.string.sender_, data.mailingName))
        holder.setText(R.id.tv_sender_phone, context.getString(R.string.sender_phone_, data.mailingPhone))
        // Each address joins province, city, area and street with no separator and is passed as
        // the single format argument of its string resource.
        holder.setText(R.id.tv_sender_address, context.getString(R.string.sender_address_, "${data.mailingProvince}${data.mailingCity}${data.mailingArea}${data.mailingAddress}"))

        holder.setText(R.id.tv_consignee, context.getString(R.string.consignee_, data.receiptName))
        holder.setText(R.id.tv_consignee_address, context.getString(R.string.consignee_address_, "${data.receiptProvince}${data.receiptCity}${data.receiptArea}${data.receiptAddress}"))

        holder.setText(R.id.tv_booth_number, context.getString(R.string.booth_number_, data.boothNumber))
        holder.setText(R.id.tv_room_number, "展馆号：" + data.venueShopName)

        // State 1 shows 待处理 in colorOrange and state 2 shows 已处理 in textColor99; no other state
        // value changes the label's text or colour.
        val logisticsStatus = holder.bind<TextView>(R.id.tv_logistics_status)
        when (data.state) {
            1 -> {
                logisticsStatus.text = "待处理"
                logisticsStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                logisticsStatus.text = "已处理"
                logisticsStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
        }
    }
}
