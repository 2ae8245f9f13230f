/*
 * Turns a success lambda and two flags into a ResultDataSubscriber<Any>: the message and data
 * reach the lambda on success, the base class handles errors, and afterwards the activity's dialog
 * is dismissed when isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber72(private val success: (String?, Any?) -> Unit,
                         private val isDismissDialog: Boolean,
                         private val activity: BaseActivity,
                         private val showToast: Boolean,
                         helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    /**
     * Returns the constructor flag unchanged for the base class to read.
     */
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
