/*
 * Shows on-site service orders in a header/footer-capable list. Each row gets the creation time,
 * service name, weight, volume, hall and booth from a SceneOrder. An unread badge and a coloured
 * status label are chosen from the order's fields. The formatter is held once per adapter and
 * reused on every bind.
 */
package com.garbenor.calrador.salesman.adapter.siteService

import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.siteService.SceneOrder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class SiteOperationAdapter(sysMsgList: ArrayList<SceneOrder>) :
        HFRecyclerAdapter<SceneOrder>(sysMsgList, R.layout.item_site_operation) {
    /**
     * Uses a minute-precision pattern, year-month-day then hour:minute. Locale.CHINA fixes the
     * digits and separators whatever the device locale.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: SceneOrder) {
        holder.setText(R.id.tv_order_time, simpleDateFormat.format(data.createTime))
        // These resources are format strings, and the order's value fills their placeholder.
        holder.setText(R.id.tv_service_content,context.getString(R.string.service_content_, data.sceneServiceName) )
        holder.setText(R.id.tv_cargo_weight, context.getString(R.string.cargo_weight_, data.weight))
        holder.setText(R.id.tv_cargo_volume, context.getString(R.string.cargo_volume_, data.volume))
        holder.setText(R.id.tv_room_number, "展馆号：${data.venueShopName}")
        holder.setText(R.id.tv_booth_number, "展位号：${data.boothNumber}")
        val tvUnread = holder.bind<TextView>(R.id.tv_unread)
        // The unread badge shows unless isRead2 is set.
        if (data.isRead2) {
            gone(tvUnread)
        } else {
            visible(tvUnread)
        }
        val tvServiceStatus = holder.bind<TextView>(R.id.tv_service_status)
        // States 1–3 and 8 use orange as open, pending states, while 4 uses the normal text
        // colour. States 5–7 are the finished or cancelled states in the lighter grey. States 2
        // and 8 show the same pending-payment label. A state outside 1–8 keeps the text and colour
        // left over from the recycled view.
        when (data.state) {
            1 -> {
                tvServiceStatus.text = "待确认"
                //橙色
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }

            2 -> {
                tvServiceStatus.text = "待支付"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }

            3 -> {
                tvServiceStatus.text = "待服务"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }

            4 -> {
                tvServiceStatus.text = "服务中"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.textColor))
            }

            5 -> {
                tvServiceStatus.text = "已完成"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }

            6 -> {
                tvServiceStatus.text = "用户取消"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }

            7 -> {
                tvServiceStatus.text = "平台取消"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.textColor99))
            }

            8 -> {
                tvServiceStatus.text = "待支付"
                tvServiceStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
        }
    }
}
