/*
 * Shows a time-choosing dialog, tagged "time", on the activity's fragment manager, and wires its
 * callback to a TimeRangeCallback for the same activity.
 */
package com.calrador.user.ui.home

import android.view.View
import com.calrador.user.dialog.ChooseTimeDialog
import kotlinx.coroutines.experimental.CoroutineScope

internal class MakeBeforeOrderTimeClick(private val activity: MakeBeforeOrderActivity) {
    operator fun invoke(scope: CoroutineScope, view: View?){
        ChooseTimeDialog().apply {
            setCallback(TimeRangeCallback(this@MakeBeforeOrderTimeClick.activity))
        }.show(activity.supportFragmentManager,"time")
    }
}
