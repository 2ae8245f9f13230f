/*
 * Implements ResultDataSubscriber<Any> by delegating success to a passed lambda and errors to the
 * base class, then dismissing the activity's dialog on either path when isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber78( private val success: (msg:String?, data:Any?)->Unit,
                          private val isDismissDialog: Boolean,
                          private val activity: BaseActivity,
                          private val showToast: Boolean,
                          helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(s: String?, data: Any?) {
        // Dismissal comes after the callback, so it never closes the dialog before the callback
        // has run.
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
