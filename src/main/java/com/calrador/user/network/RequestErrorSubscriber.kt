/*
 * Routes a request result into an activity: data goes to the success lambda, an error goes through
 * the base handler and then the error lambda, and the dialog is dismissed last on both paths.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestErrorSubscriber @JvmOverloads constructor(private val success: (msg: String?, data: Any?) -> Unit,
                                                       private val activity: BaseActivity,
                                                       private val showToast: Boolean,
                                                       private val error: (code: Int, msg: String) -> Unit,
                                                       mRequestHelper: RequestHelper?) : ResultDataSubscriber<Any>(mRequestHelper) {

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()

    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        // Runs after base handling but before the dialog closes, so the caller reacts while it is
        // still showing.
        error(code,msg)
        activity.dismissDialog()
    }
}
