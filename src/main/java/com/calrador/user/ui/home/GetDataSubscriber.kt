/*
 * Loads a default destination into MakeBeforeOrderActivity. On success the response's province,
 * city, area, address, code and name are saved in the activity's default fields. These are copied
 * into the live destination fields, shown in et_name_2 and tv_destination, and used as the
 * destination code. The dialog is dismissed on both success and error.
 */
package com.calrador.user.ui.home

import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.calrador.user.R

class GetDataSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val orderActivity: MakeBeforeOrderActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        (data as JsonObject?)?.let {
            orderActivity.defaultProvince2 = it.optString("provinceName")
            orderActivity.defaultCity2 = it.optString("cityName")
            orderActivity.defaultRegion2 = it.optString("areaName")
            orderActivity.defaultAddress2 = it.optString("address")
            orderActivity.defaultDestinationCode = it.optString("code")
            // The live destination parts are overwritten with the defaults, so any destination
            // chosen earlier is replaced.
            orderActivity.province2= orderActivity.defaultProvince2
            orderActivity.city2 = orderActivity.defaultCity2
            orderActivity.region2 = orderActivity.defaultRegion2
            orderActivity.address2 = orderActivity.defaultAddress2
            orderActivity.defaultName = it.optString("name")
            orderActivity.findViewById<EditText>(R.id.et_name_2).setText(orderActivity.defaultName)
            // The label joins the four parts with no separator, e.g. parts "A", "B", "C" and "D"
            // show as "ABCD".
            orderActivity.findViewById<TextView>(R.id.tv_destination).text =
                    "${orderActivity.province2}${orderActivity.city2}${orderActivity.region2}${orderActivity.address2}"
            orderActivity.destinationCode = orderActivity.defaultDestinationCode
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
