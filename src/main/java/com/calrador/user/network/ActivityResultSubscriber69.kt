/*
 * Forwards a request's success message and data to the supplied callback and closes the activity's
 * dialog after both success and error handling.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ActivityResultSubscriber69(
        private val success: (msg: String?, data: Any?) -> Unit,
        private val activity: BaseActivity,
        private val showToast: Boolean,
        requestHelper: RequestHelper) : ResultDataSubscriber<Any>(requestHelper) {

    /**
     * The dialog closes only after the callback returns.
     */
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast
    /**
     * Base error handling runs before the dialog closes.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
