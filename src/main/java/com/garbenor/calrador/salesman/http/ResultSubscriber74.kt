/*
 * Delivers a request's success message and data to a supplied lambda, answers isShowToast from a
 * constructor flag, and dismisses the activity's dialog after success or error when
 * isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber74(
        private val success: (msg: String?, data: Any?) -> Unit,
        private val isDismissDialog: Boolean,
        private val activity: BaseActivity,
        private val showToast: Boolean, requestHelper: RequestHelper
) : ResultDataSubscriber<Any>(requestHelper) {

    override fun onSuccess(s: String?, data: Any?) {
        // With isDismissDialog false the dialog is left for the caller to close.
        success(s, data)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }
}
