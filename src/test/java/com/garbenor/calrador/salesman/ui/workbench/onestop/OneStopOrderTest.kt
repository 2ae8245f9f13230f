/*
 * Opens the one-stop order detail screen under Robolectric, signed in first, by passing an order
 * id through the open helper. Each test treats a visible commit button as the sign that the order
 * has loaded. It then completes order 1 or cancels order 2, and checks the stored onestopOrders
 * state and that the button is hidden again.
 */
package com.garbenor.calrador.salesman.ui.workbench.onestop

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.confirm
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.record
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneStopOrderTest {

    @Before
    fun signIn() {
        StaffSession.signIn()
    }

    private fun open(id: Int) = Robolectric.buildActivity(OneStopOrderInfoActivity::class.java,
            Intent().putExtra("oneStopOrderId", id)).setup().get()

    @Test
    fun orderInServiceShowsItsServicesAndCompletes() {
        val activity = open(1)
        // The commit button turns visible only after loading, so the fields below are read only
        // then.
        waitUntil { activity.findViewById<View>(R.id.btn_commit).visibility == View.VISIBLE }
        assertEquals("张三", activity.findViewById<TextView>(R.id.tv_sender_name).text.toString())
        // Order 1 is expected to show two service rows, and a total formatted with one decimal and
        // the yuan suffix.
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.ll_service_layout).childCount)
        assertEquals("880.0元", activity.findViewById<TextView>(R.id.tv_total_money).text.toString())

        activity.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil { activity.findViewById<View>(R.id.btn_commit).visibility == View.GONE }
        // Completing the order stores state 3 and hides the commit button.
        assertEquals(3, record("onestopOrders", 1)["state"].asInt)
    }

    @Test
    fun orderInServiceCanBeCancelled() {
        val activity = open(2)
        waitUntil { activity.findViewById<View>(R.id.btn_commit).visibility == View.VISIBLE }
        // Right title button 0 starts the cancel, which needs the confirm dialog. The stored state
        // becomes 4 before the commit button is hidden.
        activity.titleBar.getRightButton(0)!!.performClick()
        confirm(activity)
        waitUntil { record("onestopOrders", 2)["state"].asInt == 4 }
        waitUntil { activity.findViewById<View>(R.id.btn_commit).visibility == View.GONE }
    }
}
