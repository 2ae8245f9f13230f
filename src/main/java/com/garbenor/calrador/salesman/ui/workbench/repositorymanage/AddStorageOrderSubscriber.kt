/*
 * Receives the result of a storage-order creation request. On success it shows a non-cancelable
 * "入库成功" dialog on the cargo activity. Pressing the dialog's button reloads the order details
 * using the id in the response. On both success and error, the activity's loading dialog is hidden
 * only when isDismissDialog is set. Whether the base subscriber toasts is controlled by the
 * showToast flag.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.DialogInterface
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

/**
 * 创建订单的订阅者
 */
class AddStorageOrderSubscriber(
        private val isDismissDialog: Boolean,
        private val baseActivity: BaseActivity,
        private val showToast: Boolean,
        requestHelper: RequestHelper,
        private val cargoActivity: CargoEntryActivity
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val jsonObject = data
        val builder = CustomDialog.Builder(cargoActivity)
        val dialog = builder.setMessage("入库成功")
                .setCancelable(false)
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                    if (jsonObject != null) {
                        // If the response is null or has no "id" field, confirming the dialog
                        // reloads nothing.
                        if (jsonObject.has("id"))
                            cargoActivity.getOrderDetails(jsonObject.get("id").asInt)
                    }
                })
                .create()
        dialog.show(cargoActivity.supportFragmentManager)
        // The loading dialog is dismissed as soon as the result dialog is shown, not when the user
        // confirms it.
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        // The base error handling runs first, so the loading dialog stays up until that handling
        // returns.
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
