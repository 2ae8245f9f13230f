/*
 * Fills each item_data_count row from a DataCountMonth. The month goes through the
 * month_order_count_ string template and the order count is shown as plain text. The layout is
 * shared with DataCountAdapter, so here tv_company_name and tv_money hold the month and the count.
 */
package com.garbenor.calrador.salesman.adapter.count

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.count.DataCountMonth

import java.util.ArrayList

class CountMonthAdapter(companyInfoList: ArrayList<DataCountMonth>) :
    HFRecyclerAdapter<DataCountMonth>(companyInfoList, R.layout.item_data_count) {
    override fun onBind(holder: ViewHolder, position: Int, data: DataCountMonth) {
        holder.setText(R.id.tv_company_name,context.getString(R.string.month_order_count_,data.month))
        holder.setText(R.id.tv_money, data.orderNum.toString())
    }
}
