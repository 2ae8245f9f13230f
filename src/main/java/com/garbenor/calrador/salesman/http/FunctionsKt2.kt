/*
 * Routes a request result to an Activity. The caller's lambda gets the message and data, and when
 * the flag is set the activity's dialog is dismissed after either success or error.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * Activity
 */
class FunctionsKt2(private val success: (String?, Any?) -> Unit, private val isDismissDialog: Boolean, private val activity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper) : ResultDataSubscriber<Any>(requestHelper) {

    /**
     * The callback runs before dismissal, so the dialog is still showing while the callback
     * executes.
     */
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        if (isDismissDialog) {
            activity.dismissDialog()
        }

    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * Base-class error handling runs first, and the optional dismissal follows.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

}
