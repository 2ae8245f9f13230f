/*
 * Wraps a ResultData request: the success lambda gets msg and data first, and then the activity's
 * dialog closes if isDismissDialog is true. Errors close it under the same flag.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * 自己封装一层回调方法
 */
class RequestSubscriber14<O>(
    val success: (msg: String?, data: O?) -> Unit,
    val isDismissDialog:Boolean,
    val activity: BaseActivity,
    val showToast:Boolean,
    requestHelper: RequestHelper
) : ResultDataSubscriber<O>(requestHelper) {


    override fun onSuccess(msg: String?, data: O?) {
        success(msg, data)
        if(isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // After super.onError, only dismissal can follow, so errors stay invisible to callers.
        super.onError(code, msg)
        if(isDismissDialog) {
            activity.dismissDialog()
        }
    }

}
