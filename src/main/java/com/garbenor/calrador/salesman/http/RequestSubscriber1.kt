/*
 * Activity-bound subscriber that forwards success and failure to caller lambdas. It closes the
 * activity dialog last, when isDismissDialog is set, after all handlers have run.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestSubscriber1(private val success: (msg:String?,data:Any?)->Unit, private val isDismissDialog: Boolean, private val activity: BaseActivity, private val showToast: Boolean, private val error: (Int, String) -> Unit, requestHelper: RequestHelper?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        // The base class reads this flag; it comes from the constructor.
        return showToast
    }
    override fun onSuccess(msg: String?, data: Any?) {
        success.invoke(msg,data)
        // The dialog closes after success returns normally.
        if (isDismissDialog) activity.dismissDialog()
    }
    override fun onError(code: Int, msg: String) {
        // On failure, base handling runs first and then the caller's error lambda with the same
        // code and message. The dialog closes last, so it stays open if either step throws.
        super.onError(code, msg)
        error.invoke(code,msg)
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
