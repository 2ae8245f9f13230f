/*
 * Sends results to a caller success lambda through ResultDataSubscriber. It optionally dismisses
 * the BaseActivity dialog once the outcome has been handled, and it decides toasting from a
 * constructor flag.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FunctionsSubscriber86(private val success: (msg:String?,data:Any?)->Unit, private val isDismissDialog: Boolean, private val activity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }
    override fun onSuccess(msg: String?, data: Any?) {
        // The callback receives both msg and data, and either may be null.
        success.invoke(msg,data)
        // Dismissal follows the callback, so a throwing callback leaves the dialog showing.
        if (isDismissDialog) activity.dismissDialog()
    }
    override fun onError(code: Int, msg: String) {
        // Base error handling runs before the dialog closes.
        super.onError(code, msg)
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
