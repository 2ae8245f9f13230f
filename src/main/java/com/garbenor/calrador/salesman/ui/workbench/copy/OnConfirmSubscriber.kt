/*
 * Handles the response to AddCopySheetActivity's submit: on success it sets RESULT_OK and finishes
 * the owner so the launching screen can react, and on error the base handling runs; either way the
 * dialog is closed when isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import android.app.Activity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject

class OnConfirmSubscriber(
    private val isDismissDialog: Boolean,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val owner: AddCopySheetActivity
) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * The response body is ignored; only success matters here.
     */
    override fun onSuccess(msg: String?, data: JsonObject?) {
        owner.setResult(Activity.RESULT_OK)
        owner.finish()
        if (isDismissDialog)
            activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
