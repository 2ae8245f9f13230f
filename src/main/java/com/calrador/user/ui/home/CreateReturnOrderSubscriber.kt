/*
 * Completes the return-order submission started by MakeReturnOrderActivity.createOrder. On success
 * it opens CommitSuccessActivity and closes the form. On error it re-enables the submit button
 * that createOrder disabled, so the user can try again.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_make_return_order.*

class CreateReturnOrderSubscriber(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean, requestHelper: RequestHelper,
    private val activity: MakeReturnOrderActivity,
    activityRef: MakeReturnOrderActivity
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        // The form is closed only after the success screen has been launched with 1 and the
        // current exhibitionId.
        CommitSuccessActivity.start(activity, 1, activity.exhibitionId)
        activity.finish()
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.btn_action.isEnabled = true
        baseActivity.dismissDialog()
    }
}
