/*
 * Wraps ResultDataSubscriber<Any> so success results go to the given lambda, the toast flag is
 * answered from the constructor, and the activity's dialog is closed after either outcome only
 * when isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber71(private val success: (msg: String?, data: Any?) -> Unit,
                         private val isDismissDialog: Boolean,
                         private val activity: BaseActivity,
                         private val showToast: Boolean,
                         helper: RequestHelper
                         ) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        // The callback runs first; if it throws, dismissal is skipped.
        success(msg, data)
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
