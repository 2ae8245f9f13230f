/*
 * Binds OrderStorage records to item_repository_manage rows with merchant, time, goods, volume,
 * weight and warehouse number. Each row also gets an optional selection checkbox, an unread marker
 * and a state label. The checkbox writes straight into data.isSelect, so the selection lives in
 * the adapter's own list items. hasSelect is fixed at construction and decides for every row
 * whether the checkbox is shown.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.repository.OrderStorage

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * hasSelect defaults to false, which hides every row's checkbox; passing true turns on selection
 * mode.
 */
class RepositoryManageAdapter(orderStorageList: ArrayList<OrderStorage>, private val hasSelect: Boolean? = false) : HFRecyclerAdapter<OrderStorage>(orderStorageList, R.layout.item_repository_manage) {
    private val dataformat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: OrderStorage) {
        holder.setText(R.id.tv_customer_name, context.getString(R.string.customer_name_, data.merchantName))
        holder.setText(R.id.tv_customer_phone, context.getString(R.string.customer_phone_, data.merchantPhone))
        holder.setText(R.id.tv_repository_time, dataformat.format(data.createTime))
        holder.setText(R.id.tv_repository_type, context.getString(R.string.cargo_name_, data.goodsName))
        // Units are appended before formatting. For example, a volume of 2.5 becomes "2.5m³"
        // inside the volume_ template, and weight gets "Kg" the same way.
        holder.setText(R.id.tv_cargo_volume, context.getString(R.string.volume_, "${data.volume}m³"))
        holder.setText(R.id.tv_cargo_weight, context.getString(R.string.weight_, "${data.weight}Kg"))
        // A null or empty warehouse number is replaced by a fixed placeholder label.
        holder.setText(R.id.tv_repository_number, context.getString(R.string.repository_number_, if (data.warehouseNum.isNullOrEmpty()) "无" else data.warehouseNum))
        val checkBox = holder.bind<CheckBox>(R.id.checkbox)
        checkBox.visibility = if (!hasSelect!!) View.GONE
        else View.VISIBLE

        // The box is reset from the item on each bind, so a recycled view shows this item's
        // selection rather than the previous one's.
        checkBox.isChecked = data.isSelect!!

        // The listener is registered again on each bind and captures that bind's data. It flips
        // the item's flag first, then mirrors the new value onto the box.
        checkBox.setOnClickListener {
            data.isSelect = !data.isSelect!!
            checkBox.isChecked = data.isSelect!!
        }

        val tvUnread = holder.bind<TextView>(R.id.tv_unread)
        // The unread marker shows while isReadFlag() is false.
        if (data.isReadFlag()) tvUnread.gone() else tvUnread.visible()
        val tvRepositoryStatus = holder.bind<TextView>(R.id.tv_repository_status)
        // States 0 to 4 share colorOrange and state 5 uses textColor99, each with its own fixed
        // label.
        when (data.state) {
            0 -> {
                tvRepositoryStatus.text = "待支付"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            1 -> {
                tvRepositoryStatus.text = "待入库"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            2 -> {
                tvRepositoryStatus.text = "已入库"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            3 -> {
                tvRepositoryStatus.text = "出库中"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            4 -> {
                tvRepositoryStatus.text = "已出库"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.colorOrange))
            }
            5 -> {
                tvRepositoryStatus.text = "已取消"
                tvRepositoryStatus.setTextColor(context.resources.getColor(R.color.textColor99))

            }
        }
    }
}
