/*
 * Function object that builds a SuccessDialog wired to SuccessDialogCallback, which reaches the
 * activity through this provider.
 */
package com.calrador.user.ui.license

import com.calrador.user.dialog.SuccessDialog

internal class SuccessDialogProvider(val activity: MakeLicenseActivity) : (() -> SuccessDialog) {

    override fun invoke(): SuccessDialog {
        return SuccessDialog().also {
            it.setCallback(SuccessDialogCallback(this@SuccessDialogProvider))
        }
    }
}
