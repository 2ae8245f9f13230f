/*
 * Asks the user to confirm cancelling: a TipDialog shows, and its OK path runs through
 * CancelLicenseOkCallback, which reaches the activity through this listener.
 */
package com.calrador.user.ui.license

import android.view.View
import com.calrador.user.dialog.TipDialog
import org.jetbrains.anko.bundleOf

internal class CancelLicenseClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TipDialog().also { dialog ->
            dialog.arguments = bundleOf("msg" to "您确认要取消吗？")
            dialog.setCallback(CancelLicenseOkCallback(this@CancelLicenseClickListener))
            dialog.show(activity.supportFragmentManager, "tip")
        }
    }
}
