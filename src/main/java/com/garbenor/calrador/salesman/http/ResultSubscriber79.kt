/*
 * Passes a successful request's msg and data to a lambda, reports the constructor's showToast flag
 * through isShowToast, and closes the activity's dialog after success or error only if
 * isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber79(
        private val success: (String?, Any?) -> Unit,
        private val isDismissDialog: Boolean,
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper:RequestHelper) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Base error handling happens before the dialog is dismissed.
        super.onError(code, msg)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }
}
