/*
 * Handles the response to an order request from MakeBeforeOrderActivity. On success it passes the
 * returned order id to the optional callback. On both success and error it re-enables btn_action
 * and dismisses the dialog opened on baseActivity, and the showToast flag decides whether the base
 * class shows toasts.
 */
package com.calrador.user.ui.home

import android.widget.Button
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.calrador.user.R

class CheckDataCallbackSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val orderActivity: MakeBeforeOrderActivity, private val callback: MakeBeforeOrderActivity.Callback?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        data as JsonObject?
        callback?.onOrderCreate(data?.optInt("id") ?: 0)
        val btn = orderActivity.findViewById<Button>(R.id.btn_action)
        btn.isEnabled = true
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * The error path re-enables btn_action and dismisses the dialog.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        val btn = orderActivity.findViewById<Button>(R.id.btn_action)
        btn.isEnabled = true
        baseActivity.dismissDialog()
    }
}
