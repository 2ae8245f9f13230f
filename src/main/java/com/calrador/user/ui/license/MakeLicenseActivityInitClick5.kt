package com.calrador.user.ui.license

import android.view.View
import com.calrador.user.dialog.LicenseTimeDialog

class MakeLicenseActivityInitClick5(val activity: MakeLicenseActivity) : View.OnClickListener {

    /**
     * Each click creates a new time dialog; the chosen time comes back through the callback.
     */
    override fun onClick(it: View) {
        LicenseTimeDialog().apply {
            setCallback(MakeLicenseActivityInitClick5Callback(this@MakeLicenseActivityInitClick5))
            show(this@MakeLicenseActivityInitClick5.activity.supportFragmentManager, "time")
        }
    }


}
