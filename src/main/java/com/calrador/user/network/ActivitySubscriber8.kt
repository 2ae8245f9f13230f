/*
 * Routes one request result for an activity. On success it hands the message and data to the
 * caller's lambda. On both success and error it then closes the activity's dialog.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ActivitySubscriber8(private val success: (msg: String?, data: Any?) -> Unit, private val activity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper): ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success.invoke(msg, data)
        // The dialog closes only after the callback returns.
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // The base error handling runs before the dialog is closed.
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
