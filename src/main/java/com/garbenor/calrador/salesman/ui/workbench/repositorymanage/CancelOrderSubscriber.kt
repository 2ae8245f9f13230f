/*
 * Handles the cancel-order response: on success it reloads the order details through the activity
 * reached via the listener's owner, and on success or error it hides the progress dialog when
 * isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject

class CancelOrderSubscriber(
        private val isDismissDialog: Boolean,
        private val baseActivity: BaseActivity,
        private val showToast: Boolean,
        requestHelper: RequestHelper,
        private val listener: CancelOrderClickListener
) : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        listener.owner.activity.run {
            // orderId!! throws if the activity's order id is null when the response arrives.
            getOrderDetails(orderId!!)
        }
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
