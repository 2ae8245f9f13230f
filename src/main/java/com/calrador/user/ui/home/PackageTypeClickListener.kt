/*
 * Opens a package type dialog on each click, shown under the tag "package" in the activity's
 * fragment manager.
 */
package com.calrador.user.ui.home

import android.view.View
import com.calrador.user.dialog.PackageTypeDialog

internal class PackageTypeClickListener(val activity: OneStopServiceActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        PackageTypeDialog().apply {
            // The callback keeps this listener so it can reach the activity after a choice is
            // made.
            setCallback(PackageTypeSelected(this@PackageTypeClickListener))
        }.show(activity.supportFragmentManager, "package")
    }
}
