/*
 * Confirms a successful license change. The reply body is ignored, a short toast is shown and the
 * activity held by ApplyLicenseClickListener is closed.
 */
package com.calrador.user.ui.license

import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject

class ModifyLicenseSubscriber(private val baseActivity: BaseActivity,
                              private val showToast: Boolean,
                              requestHelper: RequestHelper?,
                              private val callback: ApplyLicenseClickListener) : ResultDataSubscriber<JsonObject>(requestHelper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        // Success is reported whatever data holds, so even a null body counts as a completed
        // change.
        Toast.makeText(callback.activity, "修改成功", Toast.LENGTH_SHORT).show()
        callback.activity.finish()
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
