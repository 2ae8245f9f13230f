/*
 * Fills a new overseas transport order through its form and checks that it is stored. The test
 * signs in through StaffSession, sets the text fields, then picks the customs option and the
 * handling result from their dialogs with choose. It checks that a commit without a result is
 * refused, then confirms and waits for the screen to finish. Finally it reads the last
 * "abroadOrders" record from the store.
 */
package com.garbenor.calrador.salesman.ui.workbench.abroadtransport

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.confirm
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AbroadTransportTest {

    /** Opens a row's picker dialog and taps one of its items. */
    private fun AbroadTransportDetailsActivity.choose(row: Int, tag: String, item: Int) {
        findViewById<View>(row).performClick()
        // Idling lets the dialog fragment commit before the lookup, and the cast fails if no
        // fragment has that tag.
        shadowOf(Looper.getMainLooper()).idle()
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById<View>(item).performClick()
    }

    @Test
    fun newOverseasOrderIsStoredWithItsResult() {
        StaffSession.signIn()
        val activity = Robolectric.buildActivity(AbroadTransportDetailsActivity::class.java).setup().get()
        val fields = mapOf(R.id.tv_start_address to "上海", R.id.tv_end_address to "汉堡", R.id.tv_cargo_name to "机械臂",
                R.id.tv_hs_number to "8479501000", R.id.tv_contact to "孙八", R.id.tv_contact_phone to "13755556666",
                R.id.tv_contact_email to "sun@example.com")
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        // Only the customs choice is made here, so the first commit still lacks a handling result.
        activity.choose(R.id.ll_baoguan, "baoguanFragment", R.id.tv_normal)

        activity.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast())

        activity.choose(R.id.ll_handle_result, "transportResultFragment", R.id.tv_valid_order)
        activity.findViewById<View>(R.id.btn_commit).performClick()
        confirm(activity)
        // waitUntil throws if the screen has not finished after about 5 seconds.
        waitUntil { activity.isFinishing }

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        val stored = StaffSession.server().store.list("abroadOrders").last().asJsonObject
        // The typed HS number is stored under the key hsCode.
        assertEquals("8479501000", stored["hsCode"].asString)
        // After tv_valid_order was chosen, the stored order is in state 2.
        assertEquals(2, stored["state"].asInt)
    }
}
