/*
 * Routes a request result into an activity: success data goes to the caller's lambda, errors go to
 * the base handler, and both paths then dismiss the activity's dialog.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ActivitySubscriber3 @JvmOverloads constructor(private val success: (msg: String?, data: Any?) -> Unit,
                                                    private val activity: BaseActivity,
                                                    private val showToast: Boolean,
                                                    mRequestHelper: RequestHelper?) : ResultDataSubscriber<Any>(mRequestHelper) {

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()

    }

    override fun isShowToast(): Boolean {
        // Answers the base class's toast question with the flag fixed at construction, the same
        // for every result.
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
