/*
 * Routes a request's outcome back to an activity: on success the msg and data go to the supplied
 * callback, and on success or error the activity's dismissDialog is then called.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ActivityResultSubscriber25(private val success: (msg:String?,data:Any?)->Unit,
                                 private val activity: BaseActivity,private val showToast :Boolean,helper: RequestHelper)
    : ResultDataSubscriber<Any>(helper) {

    /**
     * The callback runs first, while the dialog is still showing.
     */
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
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
