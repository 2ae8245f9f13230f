/*
 * Runs the bulk-transport result screen under Robolectric for order 1 with type 1. Confirming
 * before any result is picked must only raise the choose-a-result toast. The test then picks the
 * invalid-order option in the dialog fragment, types a remark and confirms, then reads the stored
 * speOrders record.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.confirm
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.record
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HandleResultTest {

    @Test
    fun waitingBulkOrderNeedsAResultThenMovesToIt() {
        StaffSession.signIn()
        val intent = Intent().putExtra("orderId", 1).putExtra("type", 1)
        val activity = Robolectric.buildActivity(HandleResultActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_define).performClick()
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.ll_handle_result).performClick()
        // The main looper is idled so the dialog's pending fragment transaction runs; until then
        // findFragmentByTag finds nothing and the cast fails.
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("transportResultFragment") as DialogFragment)
                .view!!.findViewById<View>(R.id.tv_invalid_order).performClick()
        activity.findViewById<EditText>(R.id.et_handle_remark).setText("超出展馆承重")
        activity.findViewById<View>(R.id.btn_define).performClick()
        confirm(activity)
        waitUntil { activity.isFinishing }

        assertEquals("处理成功", ShadowToast.getTextOfLatestToast())
        // Picking the invalid-order option must store state 3, and the typed remark must be stored
        // unchanged.
        assertEquals(3, record("speOrders", 1)["state"].asInt)
        assertEquals("超出展馆承重", record("speOrders", 1)["remark"].asString)
    }
}
