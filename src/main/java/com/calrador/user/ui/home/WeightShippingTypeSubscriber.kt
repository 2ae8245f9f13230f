/*
 * Handles the shipping type reply requested when the weight text changes. It shows the returned
 * name and stores its id on the watcher's activity.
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

class WeightShippingTypeSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val watcher: WeightTextWatcher
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val json = data
        // A null body leaves the label and transId as they were.
        if (json != null) {
            watcher.activity.findViewById<TextView>(R.id.tv_transport_way)
                .text = json.optString("name")
            watcher.activity.transId = json.optInt("id")
        }
        activity.dismissDialog()
    }

    /**
     * The caller sets this value; the watcher passes true.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        // The dialog is dismissed after the base error handling, so it closes on failure too.
        activity.dismissDialog()
    }
}
