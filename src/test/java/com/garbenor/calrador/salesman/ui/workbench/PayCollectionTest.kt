/*
 * Tests how staff collect the fee of a storage order, either by showing a payment QR code or by
 * recording a cash payment with a remark. Each test copies fixture order 101 into a new unpaid
 * order, opens the payment screen with its ID, price and type, and checks that `payMoney` drops to
 * 0 only once the payment counts as done. The QR test steps the main looper's clock forward so the
 * screen's repeated checks run, and flips the payment record by hand to play the payment service.
 */
package com.garbenor.calrador.salesman.ui.workbench

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import com.garbenor.calrador.salesman.ui.publics.pay.ReceiptInfoActivity
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PayCollectionTest {

    @Before
    fun setUp() = StaffWork.staff()

    /** A storage order of 1号馆 that owes its fee. */
    private fun unpaidOrder(): Int {
        // Copies fixture order 101 so the fixture itself is not changed; `insert` returns the
        // stored copy with its new ID.
        val order = StaffWork.store().find("storageOrders", 101).deepCopy()
        return StaffWork.store().insert("storageOrders", order)["id"].asInt
    }

    @Test
    fun qrPaymentIsCollectedOnlyOnceThePayServiceMarksItPaid() {
        val id = unpaidOrder()
        // Asks the staff pay API for the payment info of this storage order and takes the QR code
        // string it returns.
        val qrCode = HttpManager.staffGetPayInfo(id, 2, 4).blockingFirst().data!!["QrCode"].asString
        val activity = Robolectric.buildActivity(PayOrderCommitActivity::class.java, Intent()
                .putExtra("qrCode", qrCode).putExtra("price", 120.0).putExtra("type", 4).putExtra("id", id)).setup().get()
        val shown = (activity.findViewById<ImageView>(R.id.iv_pay_qr_code).drawable as BitmapDrawable).bitmap
        // The shown image is converted to ARGB_8888, decoded with the scanner activity's decoder,
        // and must hold exactly the code string.
        assertEquals(qrCode, Robolectric.buildActivity(CaptureActivity::class.java).setup().get().decode(shown.copy(Bitmap.Config.ARGB_8888, false))!!.text)
        // The test reads this same object again later, expecting the store's updates to show in
        // it.
        val order = StaffWork.store().find("storageOrders", id)
        // Advances the main looper's clock by five seconds so the screen's delayed checks run.
        // Nothing is paid yet, so the full 120.0 is still owed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { false }
        assertEquals(120.0, order["payMoney"].asDouble, 0.001)
        // Marks the newest staff payment record as paid, which is what the screen's next check
        // looks for.
        StaffWork.store().list("staffPayments").last().asJsonObject.addProperty("state", 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        click(activity, "确定")
        // Once the check sees the payment and the dialog is confirmed, the order owes nothing and
        // the receipt screen is started.
        assertEquals(0.0, order["payMoney"].asDouble, 0.001)
        assertEquals(ReceiptInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cashIsCollectedWithARemark() {
        val id = unpaidOrder()
        val activity = Robolectric.buildActivity(CommitSuccessRemarkActivity::class.java, Intent()
                .putExtra("payType", 4).putExtra("price", 120.0).putExtra("type", 4).putExtra("id", id)).setup().get()
        activity.findViewById<android.view.View>(R.id.btn_collect_money).performClick()
        // A cash collection needs a remark, and is refused before any dialog without one.
        assertEquals("请输入支付备注", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_content).setText("现金已收")
        activity.findViewById<android.view.View>(R.id.btn_collect_money).performClick()
        click(activity, "确定")
        // After confirming, the success toast appears and the order owes nothing.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "确认收款成功" })
        assertEquals(0.0, StaffWork.store().find("storageOrders", id)["payMoney"].asDouble, 0.001)
    }
}
