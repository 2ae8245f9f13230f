/*
 * Handles the payment-info response. When the returned object has a QrCode field, it opens
 * PayOrderCommitActivity with that code, the amount and order id passed in at construction, and
 * type 4. In every outcome the progress dialog is hidden when isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import org.jetbrains.anko.startActivity

class PayInfoSubscriber(private val isDismissDialog: Boolean,
                        private val baseActivity: BaseActivity,
                        private val showToast: Boolean,
                        requestHelper: RequestHelper,
                        private val activity: CargoEntryActivity,
                        private val money: Double,
                        private val orderId: Int
)
    : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        // A null data object, or one without QrCode, opens nothing and leaves the user on the
        // current screen.
        obj?.run {
            if (has("QrCode")) {
                // asString throws if QrCode holds a JSON null.
                val qrCode = get("QrCode").asString
                activity.startActivity<PayOrderCommitActivity>("qrCode" to qrCode,
                        "price" to money,
                        "type" to 4,
                        "id" to orderId)
            }

        }
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
