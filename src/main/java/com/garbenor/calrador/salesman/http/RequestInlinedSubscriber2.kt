/*
 * Forwards a successful result to a caller lambda for a BaseActivity. It can close the activity's
 * dialog once either outcome has been processed.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class RequestInlinedSubscriber2(private val success: (msg:String?,data:Any?)->Unit, private val isDismissDialog: Boolean, private val activity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper?) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        // This value decides toasting and is fixed per instance.
        return showToast
    }
    override fun onSuccess(msg: String?, data: Any?) {
        success.invoke(msg,data)
        // Dismissal is skipped if the callback throws, because it comes after the callback.
        if (isDismissDialog) activity.dismissDialog()
    }
    override fun onError(code: Int, msg: String) {
        // This type has no caller error lambda, so failures reach only the base class.
        super.onError(code, msg)
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
