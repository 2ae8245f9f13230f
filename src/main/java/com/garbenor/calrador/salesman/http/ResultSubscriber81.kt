/*
 * Routes success data to a lambda and errors to the base class, returning the showToast
 * constructor flag from isShowToast and dismissing the activity's dialog after either outcome when
 * isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber81(
        private val success: (String?, Any?) -> Unit,
        private val isDismissDialog: Boolean,
        private val activity: BaseActivity,
        private val showToast: Boolean,
        requestHelper: RequestHelper
) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(s: String?, data: Any?) {
        // The callback runs before the optional dismissal, so a throwing callback skips it.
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
