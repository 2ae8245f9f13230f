/*
 * Sends a successful result's msg and data to a supplied lambda, lets the base class handle
 * errors, and closes the activity's dialog after either outcome only when isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber80(
        private val success: (String?, Any?) -> Unit,
        private val isDismissDialog: Boolean,
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper
) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun onError(code: Int, msg: String) {
        // Super runs first, so the base class acts before the dialog closes.
        super.onError(code, msg)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }
}
