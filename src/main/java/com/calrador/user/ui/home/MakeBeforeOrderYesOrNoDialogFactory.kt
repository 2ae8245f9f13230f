/*
 * Builds a new YesOrNoDialog on each call, with a callback that writes the chosen text back into
 * this factory's activity.
 */
package com.calrador.user.ui.home

import com.calrador.user.dialog.YesOrNoDialog

internal class MakeBeforeOrderYesOrNoDialogFactory(
        val activity: MakeBeforeOrderActivity
) : () -> YesOrNoDialog {

    override fun invoke(): YesOrNoDialog {
        return YesOrNoDialog().apply {
            setCallback(MakeBeforeOrderYesOrNoCallback(this@MakeBeforeOrderYesOrNoDialogFactory))
        }
    }

}
