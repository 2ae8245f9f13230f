/*
 * Receives the time picked in LicenseTimeDialog and stores it on the activity for the edit
 * request. It also shows the time in the time field as yyyy-MM-dd HH:mm.
 */
package com.calrador.user.ui.license

import android.widget.TextView
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.dialog.LicenseTimeDialog

class AttendanceTimeCallback(private val parent: AttendanceTimeClickListener) : LicenseTimeDialog.OnOkCallBack {
    override fun onOk(time: Long) {
        parent.activity.time = time
        parent.activity.findViewById<TextView>(R.id.tv_time).text = time.toTime("yyyy-MM-dd HH:mm")
    }
}
