/*
 * Subscriber for ResultData responses that hands the message and data to a success lambda and
 * closes the activity's dialog when the call ends, whether it succeeds or fails.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestSubscriber<O>(private val success: (msg: String?, data: O?) -> Unit, private val activity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper) : ResultDataSubscriber<O>(requestHelper) {

    /**
     * The dialog closes only after success returns. requestHelper goes straight to the base class
     * and need not be the activity.
     */
    override fun onSuccess(msg: String?, data: O?) {
        success.invoke(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
