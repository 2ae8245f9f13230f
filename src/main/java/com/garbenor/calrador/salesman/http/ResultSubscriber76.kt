/*
 * Forwards a successful result's message and data to a lambda and, when isDismissDialog is true,
 * closes the activity's dialog after success or after the base class has processed an error; the
 * toast flag is returned as given.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber76( private val success: (msg: String?, data: Any?) -> Unit,
                          private val isDismissDialog: Boolean,
                          private val activity: BaseActivity,
                          private val showToast: Boolean,
                          helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(s: String?, data: Any?) {
        // An exception here leaves the dialog open.
        success(s , data)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }
}
