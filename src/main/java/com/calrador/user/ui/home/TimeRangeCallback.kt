/*
 * Receives a chosen time range as display text plus start and end values, shows the text in
 * tv_time and stores both bounds on MakeBeforeOrderActivity.
 */
package com.calrador.user.ui.home

import android.widget.TextView
import com.calrador.user.R

internal class TimeRangeCallback(val activity: MakeBeforeOrderActivity) :
    ((String, Long, Long) -> Unit) {

    override operator fun invoke(time: String, start: Long, end: Long) {
        activity.findViewById<TextView>(R.id.tv_time).text = time
        activity.startTime = start
        activity.endTime = end
    }
}
