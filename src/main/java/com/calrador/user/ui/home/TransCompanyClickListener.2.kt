/*
 * On click, opens a transport company dialog tagged "trans", whose callback keeps this listener so
 * it can reach the activity.
 */
package com.calrador.user.ui.home

import android.view.View
import com.calrador.user.dialog.TransCompanyDialog

internal class ChangeCompanyClick(val activity: OneStopServiceActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val dialog = TransCompanyDialog()
        dialog.setCallback(TransCompanySelected(this))
        dialog.show(activity.supportFragmentManager, "trans")
    }
}
