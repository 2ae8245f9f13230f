/*
 * Applies a transport company choice. When it differs from the current one, it updates the company
 * label, clears the transport way and its id, and toggles the insurance display. For company 1
 * with a positive weight, it also requests the shipping type.
 */
package com.calrador.user.ui.home

import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.R
import com.calrador.user.network.HttpManager

internal class TransCompanySelected(val clickListener: ChangeCompanyClick): (Int, String) -> Unit {
    override fun invoke(id: Int, name: String) {
        // Picking the same company again does nothing, so the transport way chosen earlier is
        // kept.
        if (id != clickListener.activity.transCompany) {
            clickListener.activity.transCompany = id
            clickListener.activity.findViewById<TextView>(R.id.tv_trans_company)
                .text = name
            //重置运输方式
            clickListener.activity.findViewById<TextView>(R.id.tv_transport_way).text = "请选择"
            clickListener.activity.transId = 0
            //改变是否显示保险金
            if (clickListener.activity.transCompany !in 1..2) {
                clickListener.activity.changeSafeState(true)
            } else {
                clickListener.activity.changeSafeState(false)
            }
            //是否需要获取运输专线
            val text = clickListener.activity.findViewById<EditText>(R.id.et_goods_weight)
                .text
            // Blank or non-numeric weight text gives null, so no request is made.
            val weight = text?.toString()?.toDoubleOrNull()
            if (clickListener.activity.transCompany == 1 && weight != null && weight > 0)
                HttpManager.getShippingType(clickListener.activity.transCompany, weight)
                    .defaultScheduler()
                    .subscribe(ShippingTypeSubscriber(clickListener.activity, true, clickListener.activity, this))
        }
    }
}
