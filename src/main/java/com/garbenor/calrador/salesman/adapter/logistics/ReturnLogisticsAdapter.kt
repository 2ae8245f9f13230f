/*
 * Binds each return-shipment record to one row of the item_return_logistics layout through
 * HFRecyclerAdapter's onBind hook, which supplies the holder, the position and the record. Each
 * row shows the sender and consignee details, the booth and hall, an unread badge and a coloured
 * status label. The only state the adapter keeps is one date formatter shared by every row;
 * everything else is read fresh from the record on each bind.
 */
package com.garbenor.calrador.salesman.adapter.logistics

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ReturnLogisticsAdapter(returnLogistics: ArrayList<ReturnLogistics>) :
        HFRecyclerAdapter<ReturnLogistics>(returnLogistics, R.layout.item_return_logistics) {

    /**
     * One formatter is reused for every row, so each bind avoids building a new one; the pattern
     * gives minute precision with no seconds.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: ReturnLogistics) {
        holder.setText(R.id.tv_logistics_time, dataFormat.format(data.createTime))
        holder.setText(R.id.tv_sender, context.getString(R.string.sender_, data.mailingName))
        holder.setText(R.id.tv_sender_phone, context.getString(R.string.sender_phone_, data.mailingPhone))
        // Province, city, area and street are joined with no separator, so the resource string
        // receives one run-on address.
        holder.setText(R.id.tv_sender_address, context.getString(R.string.sender_address_,
                data.mailingProvince + data.mailingCity + data.mailingArea + data.mailingAddress))
        holder.setText(R.id.tv_consignee, context.getString(R.string.consignee_, data.receiptName))
        holder.setText(R.id.tv_consignee_address, context.getString(R.string.consignee_address_,
                data.receiptProvince + data.receiptCity + data.receiptArea + data.receiptAddress))
        holder.setText(R.id.tv_booth_number, context.getString(R.string.booth_number_, data.boothNumber))
        // Unlike the other labels, this one comes from an inline format pattern rather than a
        // string resource.
        holder.setText(R.id.tv_room_number, String.format("展馆号：%s", data.venueShopName))

        val tvUnread = holder.bind<TextView>(R.id.tv_unread)

        // The unread badge shows only when isReadFlag is false; both branches set visibility, so a
        // recycled row never keeps the badge from an earlier record.
        if (data.isReadFlag) {
            tvUnread.gone()
        } else {
            tvUnread.visible()
        }

        val tvStatus = holder.bind<TextView>(R.id.tv_logistics_status)
        // State 1 gets the first label in colorOrange and state 2 the second in textColor99; there
        // is no other branch, so any other value changes neither the text nor the colour already
        // on this view.
        when (data.state) {
            1 -> {
                tvStatus.text = "待处理"
                tvStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                tvStatus.text = "已处理"
                tvStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
        }
    }
}
