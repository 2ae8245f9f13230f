/*
 * Opens TransCompanyDialog when its view is clicked and applies the chosen company to
 * MakeBeforeOrderActivity.
 */
package com.calrador.user.ui.home

import android.view.View
import android.widget.TextView
import com.calrador.user.R
import com.calrador.user.dialog.TransCompanyDialog

internal class TransCompanyClickListener(private val activity: MakeBeforeOrderActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        val dialog = TransCompanyDialog()
        dialog.setCallback { id, name ->
                if (id != activity.type) {
                    activity.type = id
                    activity.findViewById<TextView>(R.id.tv_trans_company).text = name
                    activity.findViewById<TextView>(R.id.tv_transport_way).text = "请选择"
                    activity.transId = 0
                    // Types 1 and 2 call changeSafeState(false); any other id, e.g. 3, calls it
                    // with true.
                    if (activity.type !in 1..2) {
                        activity.changeSafeState(true)
                    } else {
                        activity.changeSafeState(false)
                    }
                }
           }
        dialog.show(activity.supportFragmentManager, "trans")
        }
    }
