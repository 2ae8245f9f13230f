/*
 * Opens a LicenseTimeDialog under the tag "time", and its AttendanceTimeCallback writes the chosen
 * arrival time back to this listener's activity.
 */
package com.calrador.user.ui.license

import android.view.View
import com.calrador.user.dialog.LicenseTimeDialog

class AttendanceTimeClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        LicenseTimeDialog().apply {
            setCallback(AttendanceTimeCallback(this@AttendanceTimeClickListener))
            show(this@AttendanceTimeClickListener.activity.supportFragmentManager, "time")
        }
    }


}
