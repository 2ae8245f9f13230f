/*
 * Adapts ResultDataSubscriber<Any> to a lambda-based callback: success passes s and data through
 * unchanged, errors fall to the base class, and the activity's dialog closes after either result
 * only when isDismissDialog holds.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber75( private val success: (msg:String?, data:Any?)->Unit,
                          private val isDismissDialog: Boolean,
                          private val activity: BaseActivity,
                          private val showToast: Boolean,
                          requestHelper: RequestHelper
                           ):ResultDataSubscriber<Any>(requestHelper){
    override fun onSuccess(s: String?, data: Any?) {
        success(s , data)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Keeping this call first preserves the base class's error behaviour before the dialog is
        // closed.
        super.onError(code, msg)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }
}
