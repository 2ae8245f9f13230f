/*
 * Handles the shipping type reply fetched after a transport company is picked. It fills the
 * transport way label and stores the returned id on the activity.
 */
package com.calrador.user.ui.home

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.calrador.user.R

internal class ShippingTypeSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val selected: TransCompanySelected
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val json = data
        if (json != null) {
            activity.findViewById<TextView>(R.id.tv_transport_way)
                .text = json.optString("name")

            // The id is written through the selection callback's activity, not through the
            // activity passed in.
            selected.clickListener.activity.transId = json.optInt("id")
        }
        // The dialog is dismissed whether or not data came back, and a null body leaves the label
        // and transId unchanged; onError also dismisses it after the base handling.
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
