/*
 * Fills each equipment-order row from its EquipmentOrder: it formats the creation time and rental
 * window with one shared SimpleDateFormat, fills the equipment, company and order-number labels,
 * toggles the unread badge, and maps the numeric state to a status label and text color. The
 * formatter is the only state the adapter keeps.
 */
package com.garbenor.calrador.salesman.adapter.equipment

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrder

import java.text.SimpleDateFormat
import java.util.Locale

class EquipmentManageAdapter(equipmentOrderList: ArrayList<EquipmentOrder>) : HFRecyclerAdapter<EquipmentOrder>(equipmentOrderList, R.layout.item_equipment_managea) {

    /**
     * One formatter is reused for every row at minute precision; format() is handed the order's
     * time fields directly, so they must be values SimpleDateFormat accepts, such as a Date or
     * epoch milliseconds.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: EquipmentOrder) {
        holder.setText(R.id.tv_time, dataFormat.format(data.createTime))
        holder.setText(R.id.tv_use_equipment, context.getString(R.string.use_equipment_, data.equipmentName))
        // Only the start time fills the rental_time_ placeholder, and "至" plus the end time are
        // appended after the formatted resource text. A time of zero or less shows "--", so start
        // 0 with a positive end gives the text with "--", then "至", then the formatted end. A null
        // start or end throws at the !!.
        holder.setText(R.id.tv_rental_time, context.getString(R.string.rental_time_, if (data.startTime!! > 0) dataFormat.format(data.startTime) else "--") + "至" + if (data.endTime!! > 0) dataFormat.format(data.endTime) else "--")
        holder.setText(R.id.tv_company_name, "公司名称：%s".format(data.companyName))
        holder.setText(R.id.tv_equipment_number, "订单编号：%s".format(data.orderNum))
        val tvUnread = holder.bind(R.id.tv_unread) as TextView
        // The unread badge stays visible until isRead_2() becomes true.
        if (data.isRead_2()) {
            tvUnread.gone()
        } else {
            tvUnread.visible()
        }
        val serviceStatus = holder.bind(R.id.tv_service_status) as TextView
        // States 1 to 5 and 9 are orange, while 6, 7, 8 and 10 use textColor99; states 1 and 5
        // share one label. Any other state sets nothing, so the view keeps the text and color it
        // already had.
        when (data.state) {
            1 -> {
                serviceStatus.text = "待确认"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                serviceStatus.text = "待支付"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            3 -> {
                serviceStatus.text = "待服务"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            4 -> {
                serviceStatus.text = "使用中"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            5 -> {
                serviceStatus.text = "待确认"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            6 -> {
                serviceStatus.text = "已完成"
                serviceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            7 -> {
                serviceStatus.text = "用户取消"
                serviceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            8 -> {
                serviceStatus.text = "平台取消"
                serviceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
            9 -> {
                serviceStatus.text = "补差价待支付"
                serviceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            10 -> {
                serviceStatus.text = "服务员取消"
                serviceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }
        }
    }
}
