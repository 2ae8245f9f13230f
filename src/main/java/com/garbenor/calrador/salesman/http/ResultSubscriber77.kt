/*
 * Connects a request to a success lambda: on success the lambda gets s and data, on error the base
 * class's onError runs, and the activity's dialog is dismissed afterwards in both cases if
 * isDismissDialog is true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber77( private val success: (msg:String?, data:Any?)->Unit,
                          private val isDismissDialog: Boolean,
                          private val activity: BaseActivity,
                          private val showToast: Boolean,
                          helper: RequestHelper
                           ):ResultDataSubscriber<Any>(helper){
    override fun onSuccess(s: String?, data: Any?) {
        success(s , data)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }

    /**
     * The base class reads this constructor flag as is.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }
}
