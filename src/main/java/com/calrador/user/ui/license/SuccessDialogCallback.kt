/*
 * Handles the success dialog: cancel clears the activity's isFirst flag, and OK opens
 * PayLicenseActivity and closes the form.
 */
package com.calrador.user.ui.license

import com.calrador.user.dialog.SuccessDialog
import org.jetbrains.anko.startActivity

internal class SuccessDialogCallback(private val provider: SuccessDialogProvider) : SuccessDialog.OnClickCallback {
    override fun onCancel() {
        provider.activity.isFirst = false
    }

    override fun onOk() {
        provider.activity.startActivity<PayLicenseActivity>()
        provider.activity.finish()
    }

}
