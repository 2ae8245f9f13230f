/*
 * Stores the content string from a JSON reply in the activity's inMessage field. Nothing on screen
 * changes here.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject

class GetMsgSubscriber(private val baseActivity: BaseActivity,
                       private val showToast: Boolean,
                       requestHelper: RequestHelper?,
                       private val makeLicenseActivity: MakeLicenseActivity) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        data?.let {
            val json = it
            // With null data, inMessage keeps its earlier value.
            makeLicenseActivity.inMessage = json.optString("content")
        }
        // The loading dialog is closed on success here and on failure through onError.
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
