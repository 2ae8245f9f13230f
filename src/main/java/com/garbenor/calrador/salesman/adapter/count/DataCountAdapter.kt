/*
 * Fills each item_data_count row from a CompanyInfo, showing the company name and its money value
 * passed through the yuan_ string template. HFRecyclerAdapter supplies the context and calls
 * onBind for each row of the given list.
 */
package com.garbenor.calrador.salesman.adapter.count

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.count.CompanyInfo

import java.util.ArrayList

class DataCountAdapter(companyInfoList: ArrayList<CompanyInfo>) :
    HFRecyclerAdapter<CompanyInfo>(companyInfoList, R.layout.item_data_count) {
    override fun onBind(holder: ViewHolder, position: Int, data: CompanyInfo) {
        holder.setText(R.id.tv_company_name, data.name)
        holder.setText(R.id.tv_money, context.getString(R.string.yuan_,data.money))
    }


}
