/*
 * Passes a success result to the given callback and dismisses the activity's dialog once the
 * request ends.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class DismissingResultSubscriber117
(
        private val success: (msg: String?, data: Any?) -> Unit,
        private val activity: BaseActivity,
        private val showToast: Boolean,
        requestHelper: RequestHelper
) : ResultDataSubscriber<Any>(requestHelper) {

    // The callback is invoked before dismissDialog, so a throwing callback means the dialog is not
    // dismissed.
    override fun onSuccess(msg: String?, data: Any?) {
        success.invoke(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
