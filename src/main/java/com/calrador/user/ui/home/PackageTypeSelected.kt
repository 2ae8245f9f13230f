/*
 * Dialog callback that shows the chosen package type name on the activity; the id argument is
 * ignored.
 */
package com.calrador.user.ui.home

import android.widget.TextView
import com.calrador.user.R

internal class PackageTypeSelected(val clickListener: PackageTypeClickListener): (Int, String) -> Unit {
    override fun invoke(id: Int, name: String) {
        clickListener.activity.findViewById<TextView>(R.id.tv_package_type).text = name
    }
}
