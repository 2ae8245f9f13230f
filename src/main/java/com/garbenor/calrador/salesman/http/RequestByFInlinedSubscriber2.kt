/*
 * Fragment-bound subscriber that forwards a successful result to a lambda. It optionally closes
 * the fragment's dialog first on both success and failure.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestByFInlinedSubscriber2(private val isDismissDialog: Boolean, private val fragment: BaseFragment, private val success: (msg:String?,data:Any?)->Unit, private val showToast: Boolean, requestHelper: RequestHelper?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        // The base subscriber reads this per-instance flag.
        return showToast
    }
    override fun onSuccess(msg: String?, data: Any?) {
        // The dialog closes before the callback, so UI work done inside success runs with the
        // dialog already gone.
        if (isDismissDialog) fragment.dismissDialog()
        success.invoke(msg,data)
    }
    override fun onError(code: Int, msg: String) {

        // Dismissal comes first; afterwards only the base onError runs.
        if (isDismissDialog)
            fragment.dismissDialog()
        super.onError(code, msg)
    }
}
