/*
 * Opens a time-picker dialog for the service activity. When a time is chosen, its label goes into
 * the time view and the start and end times are stored on the activity.
 */
package com.calrador.user.ui.home

import android.view.View
import android.widget.TextView

import com.calrador.user.R
import com.calrador.user.dialog.ChooseTimeDialog

import kotlinx.coroutines.experimental.CoroutineScope

class OneStopTimeClick(private val outer: OneStopServiceActivity) {
    suspend operator fun invoke(scope: CoroutineScope, it: View?) {
        ChooseTimeDialog().apply {
            // This runs only after the user picks a time, so startTime and endTime keep their
            // previous values until then.
            setCallback { time, startTime, endTime ->
                                        outer.findViewById<TextView>(R.id.tv_time).text = time
                                        outer.startTime = startTime
                                        outer.endTime = endTime
                                    }
        }.show(outer.supportFragmentManager, "time")
    }
}
