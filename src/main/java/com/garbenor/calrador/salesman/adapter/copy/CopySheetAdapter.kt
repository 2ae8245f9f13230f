/*
 * Binds each CopySheet to an item_copy_sheet_layout row. The row shows the creation time to the
 * minute, plus the exhibition name, waybill number and logistics provider, each after a fixed
 * Chinese label.
 */
package com.garbenor.calrador.salesman.adapter.copy

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.copy.CopySheet

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class CopySheetAdapter(copySheetList: ArrayList<CopySheet>) : HFRecyclerAdapter<CopySheet>(copySheetList, R.layout.item_copy_sheet_layout) {


    /**
     * One formatter is held by the adapter and reused for every row, giving year-month-day
     * hour:minute text.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: CopySheet) {
        holder.setText(R.id.tv_create_time, dataFormat.format(data.createTime))
        holder.setText(R.id.tv_exhibit_name, String.format("展会名称：%s", data.exhibitionName))
        holder.setText(R.id.tv_order_num, String.format("运单号：%s", data.mailNo))
        holder.setText(R.id.tv_logistics_business, String.format("物流商：%s", data.getLogisticsBusiness()))
    }


}
