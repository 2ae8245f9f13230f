/*
 * Walks one invoice from a paid transport order to its record. The test chooses the order, fills
 * the invoice form, uploads a QR image through the photo picker, submits, and opens the record and
 * its detail. The order is inserted into the server's store, then polled until the submission
 * links an invoiceId to it. The invoice under that id is checked field by field, including its
 * uploaded image fetched back over its URL. Gallery.install() runs before the screens open, and
 * Gallery.pick later supplies the picked picture's bytes.
 */
package com.calrador.user.ui.mine

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.view.WheelView
import com.calrador.testing.Gallery
import com.calrador.testing.Looks
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.ui.home.dialog
import com.calrador.user.ui.home.row
import com.calrador.user.ui.home.tapIn
import com.calrador.user.ui.home.tapRow
import com.google.gson.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InvoiceTest {

    @Test
    fun invoiceForAPaidOrderWithItsQrCodeUploaded() {
        val user = loggedInUser()
        val order = TestServer.server.store.insert("transOrders", JsonObject().apply {
            // With payState 1 and price 150, this order gives the single row whose total the
            // footer shows. Its companyName is expected back as the invoice title.
            addProperty("userId", user.get("id").asInt); addProperty("payState", 1); addProperty("price", 150.0); addProperty("companyName", "华东展装")
        })
        Gallery.install()
        val choose = Robolectric.buildActivity(ChooseOrderActivity::class.java, android.content.Intent().putExtra("type", 1)).setup().get()
        // Looks.mark records how the unticked check looks, so the comparison after select-all
        // shows the row was redrawn as chosen.
        val unchosen = Looks.mark(choose.row(0).findViewById(R.id.iv_check))
        // The action stays disabled while no order is chosen.
        assertFalse(choose.findViewById<android.view.View>(R.id.tv_action).isEnabled)
        choose.window.decorView.withText("全选")!!.performClick()
        // the total stays in the footer once the rows are drawn again, the row now marked chosen
        assertNotEquals(unchosen, Looks.mark(choose.row(0).findViewById(R.id.iv_check)))
        // One order at 150 gives a count of 1 and a total formatted to two decimals.
        assertEquals("1笔订单，合计￥150.00", choose.findViewById<TextView>(R.id.tv_money).text.toString())
        choose.findViewById<android.view.View>(R.id.tv_action).performClick()
        val form = Robolectric.buildActivity(MakeTicketActivity::class.java, shadowOf(choose).nextStartedActivity).setup().get()
        assertEquals("请填写银行账号", form.findViewById<EditText>(R.id.et_bank_num).hint.toString())
        // it opens for an ordinary invoice by e-mail: of the ways' fields only the e-mail shows
        fun shown() = listOf(R.id.et_email, R.id.et_name, R.id.tv_region, R.id.tv_get_addr, R.id.tv_way).map { form.findViewById<android.view.View>(it).isShown }
        assertTrue(form.findViewById<RadioButton>(R.id.rb_electric).isChecked)
        assertEquals("增值税普通发票", form.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals(listOf(true, false, false, false, false), shown())
        // No QR image has been chosen yet, so the upload view holds its placeholder.
        assertTrue(Looks.placeholder(form.findViewById(R.id.iv_up_photo)))
        // a special VAT invoice on paper, picked up in person
        form.findViewById<android.view.View>(R.id.tv_type).performClick()
        // setSeletion(1) picks the second wheel entry before confirming. In the type dialog that
        // is the special VAT invoice asserted later; in the way dialog it is the pick-up option.
        form.dialog("type").findViewById<WheelView>(R.id.wheel_view).setSeletion(1)
        form.tapIn("type", R.id.tv_ok)
        form.findViewById<android.view.View>(R.id.rb_paper).performClick()
        assertEquals(listOf(true, true, true, false, true), shown())
        assertEquals("请选择地区", form.findViewById<TextView>(R.id.tv_region).hint.toString())
        form.findViewById<android.view.View>(R.id.tv_way).performClick()
        form.dialog("way").findViewById<WheelView>(R.id.wheel_view).setSeletion(1)
        form.tapIn("way", R.id.tv_ok)
        // The way label is awaited because it changes through the looper. After pick-up, only the
        // pickup address and the way stay shown.
        waitFor { form.findViewById<TextView>(R.id.tv_way).text == "自取" }
        assertEquals("增值税专用发票", form.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals(listOf(false, false, false, true, true), shown())
        mapOf(R.id.et_social_code to "91310000MA1K000000", R.id.et_company_addr to "上海市青浦区崧泽大道333号", R.id.et_company_phone to "13800138000",
                R.id.et_company_bank to "工商银行", R.id.et_bank_num to "6222020000000000", R.id.et_email to "a@b.cn").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<android.view.View>(R.id.tv_action).performClick()
        // Submitting with all text filled but no image is refused with this toast.
        assertEquals("请上传开票二维码", ShadowToast.getTextOfLatestToast())

        form.findViewById<android.view.View>(R.id.iv_up_photo).performClick()
        // The upload tap starts SelectPhotoDialog for a result. The test builds that activity from
        // the same intent, picks from the album, and feeds the dialog's result back to the form
        // with RESULT_OK.
        val asked = shadowOf(form).nextStartedActivityForResult
        val photo = Robolectric.buildActivity(SelectPhotoDialog::class.java, asked.intent).setup().get()
        photo.window.decorView.withText("从相册选择")!!.performClick()
        val picture = Gallery.pick(photo)
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(photo).resultIntent)
        // imgUrl is filled once the upload answers. Submitting before that would hit the
        // missing-image check again.
        waitFor { form.imgUrl.isNotEmpty() }
        form.findViewById<android.view.View>(R.id.tv_action).performClick()
        // order is the record the insert returned. Waiting until it has an invoiceId shows that
        // the submission linked an invoice to it.
        waitFor { order.has("invoiceId") }

        val invoice = TestServer.server.store.find("invoices", order.get("invoiceId").asInt)
        assertEquals("华东展装", invoice.get("invoiceRise").asString)
        assertEquals(150.0, invoice.get("money").asDouble, 0.001)
        // invoiceTypes and receivingMode are the stored codes for the type and way chosen above.
        assertEquals(1, invoice.get("invoiceTypes").asInt)
        assertEquals(3, invoice.get("receivingMode").asInt)
        // The image URL is fetched, and its bytes must match the picked picture exactly.
        assertArrayEquals(picture, URL(invoice.get("imgUrl").asString).readBytes())

        // M10: the record lists it and its detail shows the sum
        val records = Robolectric.buildActivity(TicketRecordActivity::class.java).setup().get()
        // Tapping the first record starts the detail screen, which is built from that started
        // intent and must show the 150 total.
        records.tapRow(0)
        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_money).text == "￥150.00" }
    }
}
