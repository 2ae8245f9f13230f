/*
 * Fills the service activity's receiving-address fields from a JSON reply and shows them joined in
 * one text view. Each field is read by its key with optString. The loading dialog is dismissed on
 * both success and error.
 */
package com.calrador.user.ui.home

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.calrador.user.R

class OneStopServiceActivityGetDataSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, request: RequestHelper?, private val outer: OneStopServiceActivity) : ResultDataSubscriber<JsonObject>(request) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: JsonObject?) {
        data?.let {
            outer.province2 = it.optString("provinceName")
            outer.city2 = it.optString("cityName")
            outer.region2 = it.optString("areaName")
            outer.address2 = it.optString("address")
            outer.addCode2 = it.optString("code")
            // The parts are joined with no separators: province "A", city "B", area "C" and
            // address "D" show as "ABCD".
            with(outer) { 
                        findViewById<TextView>(R.id.tv_receive_address).text = "$province2$city2$region2$address2"
            }
        }
        baseActivity.dismissDialog()
    }

    /**
     * On error the activity's earlier address fields and text are left as they were.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
