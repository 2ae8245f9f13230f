/*
 * Fragment-bound subscriber that forwards both outcomes to caller lambdas. When isDismissDialog is
 * set, it closes the fragment's dialog before either lambda runs.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestByFSubscriber1(private val isDismissDialog: Boolean, private val fragment: BaseFragment, private val success: (msg:String?,data:Any?)->Unit, private val showToast: Boolean, private val error: (Int, String) -> Unit, requestHelper: RequestHelper?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        // The flag is set at construction and handed to the base class.
        return showToast
    }
    override fun onSuccess(msg: String?, data: Any?) {
        // The dialog closes before success, so it is gone even if the callback throws.
        if (isDismissDialog) fragment.dismissDialog()
        success.invoke(msg,data)
    }
    override fun onError(code: Int, msg: String) {

        // On failure the order is: dismiss the dialog, run the base onError, then call the
        // caller's error lambda with the same code and message.
        if (isDismissDialog)
            fragment.dismissDialog()
        super.onError(code, msg)
        // This runs last, so a throw in super.onError would skip it.
        error.invoke(code,msg)
    }
}
