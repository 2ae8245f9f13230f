/*
 * Handles the stock-out response for one order. On success it shows a short toast, reloads that
 * order's details in the activity and hides the progress dialog if asked. On error it lets the
 * base class handle it and then hides the dialog the same way.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject

class OutStockSubscriber(private val isDismissDialog: Boolean,
                         private val baseActivity: BaseActivity,
                         private val showToast: Boolean,
                         requestHelper: RequestHelper,
                         private val activity: CargoEntryActivity,
                         private val orderId: Int) : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        Toast.makeText(activity, "出库成功", Toast.LENGTH_SHORT).show()
        // Uses the orderId given at construction, not one read from the activity.
        activity.getOrderDetails(orderId)
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
