/*
 * Handles the stock-in response for one order. On success it shows a confirmation dialog, reloads
 * the order details with the constructor's orderId and hides the progress dialog when
 * isDismissDialog is set. On error the base class handles it before the same dismissal.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

class WarehousingSubscriber(private val isDismissDialog: Boolean,
                            private val baseActivity: BaseActivity,
                            private val showToast: Boolean,
                            requestHelper: RequestHelper,
                            private val activity: CargoEntryActivity,
                            private val orderId: Int) : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        CustomDialog.Builder(activity).apply {
            setMessage("入库成功")
            setPositiveButton("确定", null)
        }.create().show(activity.supportFragmentManager)
        // The details reload runs at once, without waiting for the user to press the dialog's
        // button.
        activity.getOrderDetails(orderId)
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
