/*
 * Handles the cancel request's result. Success shows a toast, finishes the form and dismisses the
 * activity's dialog; errors go to the base handler, then the dialog is dismissed.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import org.jetbrains.anko.toast

internal class CancelLicenseSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val callback: CancelLicenseOkCallback) : ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        data
        callback.listener.activity.toast("取消成功")
        callback.listener.activity.finish()
        activity.dismissDialog()

    }

    /**
     * Returns the flag given at construction, and the cancel callback always passes true.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }

}
