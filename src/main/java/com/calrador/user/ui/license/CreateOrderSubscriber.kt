/*
 * Handles the server reply to a new license order and decides where the user goes next.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import org.jetbrains.anko.startActivity

class CreateOrderSubscriber(private val baseActivity: BaseActivity,
                            private val showToast: Boolean,
                            requestHelper: RequestHelper?,
                            private val callback: CreateOrderOnClickCallback) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        data?.let {
            val json = it
            // An isCharge of 1 keeps the activity open and shows its success dialog. Any other
            // value opens the new license's detail screen by its id and closes the form.
            if (json.optInt("isCharge") == 1) {
                callback.activity.successDialog.show(callback.activity.supportFragmentManager, "success")
            } else {
                callback.activity.startActivity<LicenseDetailActivity>("id" to json.optInt("id"))
                callback.activity.finish()
            }
        }
        // This runs even when data is null, so every successful reply closes the loading dialog,
        // as onError does for failures.
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
