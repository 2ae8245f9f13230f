/*
 * Loads the current exhibition's address into MakeReturnOrderActivity as the default sender
 * address. On success it copies province, city, area and street into the activity's fields and
 * shows them joined on tv_origination. It also stores the code that createOrder checks before it
 * will submit.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_make_return_order.*

class ExhibitionInfoSubscriber(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val activity: MakeReturnOrderActivity
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {

        // With null data nothing is filled and originationCode keeps its value, so createOrder
        // still asks for a sender address.
        data?.let {
            activity.province = it.optString("provinceName")
            activity.city = it.optString("cityName")
            activity.region = it.optString("areaName")
            activity.address = it.optString("address")

            activity.tv_origination.text = "${activity.province}${activity.city}${activity.region}${activity.address}"

            activity.originationCode = it.optString("code")

        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
