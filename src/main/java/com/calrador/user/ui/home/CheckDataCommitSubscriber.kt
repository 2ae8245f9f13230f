/*
 * Handles the final commit request of MakeBeforeOrderActivity. On success it opens
 * CommitSuccessActivity with 3 and the activity's exhibitionId, finishes the order screen and
 * dismisses the dialog. On error it lets the base class report the failure, re-enables btn_action
 * so the user can retry, and dismisses the dialog.
 */
package com.calrador.user.ui.home

import android.widget.Button
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.R

class CheckDataCommitSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val orderActivity: MakeBeforeOrderActivity, activity: MakeBeforeOrderActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        CommitSuccessActivity.start(orderActivity, 3,orderActivity.exhibitionId)
        orderActivity.finish()
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        val btn = orderActivity.findViewById<Button>(R.id.btn_action)
        btn.isEnabled = true
        baseActivity.dismissDialog()
    }
}
