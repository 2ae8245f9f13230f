/*
 * Drives paying a transport order through Alipay from PayActivity, with PayTask answering with
 * whatever code answerForTest last set. PayActivity is started through PayActivity.start from the
 * order list, and the intent it started is replayed into a built PayActivity. The first attempt
 * leaves the order at state 1 and starts the order list; after the answer is set to 9000 the
 * second attempt marks it paid, shows 支付成功 and finishes the screen.
 */
package com.calrador.user.ui.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.ui.home.PayActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayOrderTest {

    /**
     * Runs after every test so a later test starts from the 6001 answer rather than an earlier
     * test's 9000.
     */
    @After
    fun cancelPayments() = PayTask.answerForTest("6001")

    /**
     * Opens the pay-way dialog with the action button, waits until a ChoosePayWayDialog is
     * attached, then picks its Alipay option.
     */
    private fun PayActivity.payWithAlipay() {
        findViewById<View>(R.id.btn_action).performClick()
        waitFor { supportFragmentManager.fragments.any { it is ChoosePayWayDialog } }
        supportFragmentManager.fragments.filterIsInstance<ChoosePayWayDialog>().first().view!!.findViewById<View>(R.id.tv_ali).performClick()
    }

    @Test
    fun transportOrderPaidFromTheListThroughAlipay() {
        val userId = loggedInUser().get("id").asInt
        val order = TestServer.start().store.insert("transOrders", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("state", 1)
            addProperty("price", 80.0)
        })
        val list = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("index", 1)).setup().get()
        PayActivity.start(list, "寄件人", "上海", "收件人", "北京", 80.0, "公司", order.get("id").asInt)
        // PayActivity.start launched from the list activity, so the list's next started intent is
        // the one to build the pay screen from.
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("支付方式", pay.findViewById<TextView>(R.id.tv_way).hint.toString())

        pay.payWithAlipay()
        waitFor { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(OrderActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        assertEquals(1, order.get("state").asInt)

        PayTask.answerForTest("9000")
        pay.payWithAlipay()
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, order.get("state").asInt)
        assertEquals(true, pay.isFinishing)
    }
}
