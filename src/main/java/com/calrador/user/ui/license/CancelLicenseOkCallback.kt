/*
 * Confirms cancellation: OK sends the activity's id to the cancel endpoint, and dismissing the
 * dialog does nothing.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager

internal class CancelLicenseOkCallback(val listener: CancelLicenseClickListener)
    : TipDialog.OnClickCallback {
    override fun onCancel() {
    }

    override fun onOk() {
        listener.activity.let {
            // The same activity serves as the subscriber's BaseActivity and as its RequestHelper.
            HttpManager.cancelLicenses("${it.id}")
                .defaultScheduler()
                .subscribe(CancelLicenseSubscriber(it as BaseActivity, true, it, this))
        }
    }
}
