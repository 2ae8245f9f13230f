/*
 * Robolectric tests fill in the pre-exhibition, oversize, overseas and return order forms, along
 * with the address, list and car pickers. They then check the toasts, the started screens and the
 * orders the test server stores. Screens that a form starts for a result are driven by answer. It
 * takes the intent the last tap started, builds that screen from it, lets a block work it and
 * feeds the screen's result code and intent back to the form. Nested answer calls walk a chain of
 * pickers. beforeOrder and specialOrder fill a form up to its submit button, with count and weight
 * left as parameters so validation tests can start from a broken field. Before each test the test
 * server is started, and each test chooses an exhibition first.
 */
package com.calrador.user.ui.home

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.calrador.testing.TestServer
import cn.sinata.xldutils.view.WheelView
import com.calrador.user.R
import com.calrador.user.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TransportOrderTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    /** Opens the screen the last tap started, lets [use] work it, and hands its result back here. */
    private fun <T : Activity> Activity.answer(screen: Class<T>, use: T.() -> Unit) {
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        // Taking the intent removes it from the queue, so a later wait sees only screens started
        // after this one.
        val request = shadowOf(this).nextStartedActivity
        val opened = Robolectric.buildActivity(screen, request).setup().get()
        // The block must leave a result on the opened screen, since its code and intent are what
        // get handed back.
        opened.use()
        // receiveResult delivers them to this activity as if the opened screen had finished.
        shadowOf(this).receiveResult(request, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
    }

    /** A pre-exhibition form filled in as a user would, up to the submit button. */
    private fun beforeOrder(count: String = "3", weight: String = "120"): MakeBeforeOrderActivity {
        // A fresh form is built on each call, and the exhibition chosen earlier in the test fills
        // its receiving side.
        val form = Robolectric.buildActivity(MakeBeforeOrderActivity::class.java).setup().get()
        // The receiving side is filled in from the exhibition, and the form is only typed into
        // once 收货组 has appeared.
        waitFor { form.findViewById<EditText>(R.id.et_name_2).text.toString() == "收货组" }
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_name, "王五")
        form.type(R.id.et_phone, "13912345678")
        form.pick(R.id.tv_origination, Intent().putExtra("province", "广东省").putExtra("city", "广州市")
            .putExtra("region", "海珠区").putExtra("name", "新港东路1号").putExtra("code", "440105"))
        form.type(R.id.et_goods_name, "机床")
        form.type(R.id.et_goods_count, count)
        form.type(R.id.et_goods_weight, weight)
        listOf(R.id.et_goods_length, R.id.et_goods_width, R.id.et_goods_height).forEach { form.type(it, "1") }
        // The date dialog's positive button accepts the date the dialog opens on.
        form.findViewById<TextView>(R.id.tv_time).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The way comes back as a name together with its id.
        form.pick(R.id.tv_transport_way, Intent().putExtra("data", "零担").putExtra("id", 1))
        form.pick(R.id.tv_goods_type, Intent().putExtra("data", "展品"))
        return form
    }

    @Test
    fun preExhibitionOrderIsPrefilledAndStored() {
        val user = chooseExhibition()
        val form = beforeOrder()
        assertEquals("上海市上海市青浦区崧泽大道333号", form.findViewById<TextView>(R.id.tv_destination).text.toString())
        // 3 pieces of 1 × 1 × 1 give 1.0, so the shown total is not multiplied by the count.
        assertEquals("1.0", form.findViewById<EditText>(R.id.et_total).text.toString())
        form.findViewById<TextView>(R.id.tv_is_help).performClick()
        // Confirming the dialog tagged help is what makes isGenerationTake 1 in the stored order.
        form.dialog("help").findViewById<TextView>(R.id.tv_ok).performClick()
        form.findViewById<TextView>(R.id.btn_action).performClick()

        waitForToast("下单成功")
        val order = stored("transOrders", user).single()
        assertEquals("机床", order["goodsName"].asString)
        // The receipt code is the exhibition's, not the 440105 picked for the origin.
        assertEquals("310118", order["receiptAreaCode"].asString)
        assertEquals(1, order["isGenerationTake"].asInt)
        // 120 kg × 2.0 = 240 below 1 m³ × 300, between provinces × 1.5
        assertEquals(450.0, order["price"].asDouble, 0.001)
        // what the orders list shows of it, and what paying from there charges
        assertEquals(450.0, order["orderMoney"].asDouble, 0.001)
        assertTrue(order["orderNum"].asString.isNotEmpty())
        // createTime is compared as milliseconds, so the order must be less than a minute old.
        assertTrue(System.currentTimeMillis() - order["createTime"].asLong < 60_000)
    }

    @Test
    fun payingExhibitionQuotesThePriceBeforePaying() {
        // With needPay = true the submit quotes 450 to PayActivity in a price extra and stores no
        // order yet.
        val user = chooseExhibition(needPay = true)
        val form = beforeOrder()
        form.findViewById<TextView>(R.id.btn_action).performClick()

        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val pay = shadowOf(form).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(450.0, pay.getDoubleExtra("price", 0.0), 0.001)
        assertEquals(0, stored("transOrders", user).size)
    }

    @Test
    fun heavyGoodsBecomeAnOversizeOrder() {
        val user = chooseExhibition()
        // 1500 kg sends the pre-exhibition submit to speOrders instead of transOrders, still
        // answered with 下单成功.
        beforeOrder(weight = "1500").findViewById<TextView>(R.id.btn_action).performClick()

        waitForToast("下单成功")
        // The weight is read with asString, so it compares as the text 1500.0.
        assertEquals("1500.0", stored("speOrders", user).single()["weight"].asString)
        assertEquals(0, stored("transOrders", user).size)
    }

    @Test
    fun formChecksRefuseMissingOrBadFields() {
        val user = chooseExhibition()
        val form = beforeOrder(count = "0")
        // a receiver outside the exhibition must be typed in
        form.findViewById<TextView>(R.id.tv_change).performClick()
        form.findViewById<TextView>(R.id.btn_action).performClick()
        // The receiver name is reported while the count is still 0, so that check comes before the
        // count. The next tap on tv_change switches back to the exhibition's receiver.
        assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast())
        form.findViewById<TextView>(R.id.tv_change).performClick()
        form.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入正确的货物件数", ShadowToast.getTextOfLatestToast())
        // The goods type is blanked while the count is still 0, and its message wins, so the type
        // is checked before the count.
        form.findViewById<TextView>(R.id.tv_goods_type).text = ""
        form.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast())
        // In the same way the phone is checked before the goods type, and the company name below
        // is checked before every other field seen here.
        form.type(R.id.et_phone, "12345")
        form.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入正确的寄件人电话", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_company_name, "")
        form.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast())
        // Nothing was stored in either collection.
        assertEquals(0, stored("transOrders", user).size + stored("speOrders", user).size)
    }

    @Test
    fun overseasOrderIsStored() {
        val user = chooseExhibition()
        val form = Robolectric.buildActivity(MakeOverSeaOrderActivity::class.java).setup().get()
        form.type(R.id.et_company_name, "星火展览")
        // Both ends come back as a single address extra, not the region chain the other forms use.
        form.pick(R.id.tv_start, Intent().putExtra("address", "上海市青浦区崧泽大道333号"))
        form.pick(R.id.tv_end, Intent().putExtra("address", "德国汉诺威展览中心"))
        form.type(R.id.et_goods_name, "机床")
        form.type(R.id.et_contact_name, "王五")
        form.type(R.id.et_phone, "13912345678")
        form.type(R.id.et_email, "wang@example.com")
        form.findViewById<TextView>(R.id.btn_action).performClick()
        // All typed fields pass, and only the customs way is missing.
        assertEquals("请选择报关方式", ShadowToast.getTextOfLatestToast())
        form.findViewById<TextView>(R.id.tv_way).performClick()
        // The way dialog is a list, and the row showing 一般贸易报关 is found and tapped by its text.
        waitFor { form.supportFragmentManager.findFragmentByTag("way") != null }
        (form.supportFragmentManager.findFragmentByTag("way") as DialogFragment).view!!.withText("一般贸易报关").performClick()
        form.findViewById<TextView>(R.id.btn_action).performClick()

        waitForToast("下单成功")
        // The stored receipt address is the end picked as free text.
        assertEquals("德国汉诺威展览中心", stored("abroadOrders", user).single()["receiptAddress"].asString)
    }

    @Test
    fun returnOrderNeedsABoothThenShowsTheContact() {
        val user = chooseExhibition()
        val form = Robolectric.buildActivity(MakeReturnOrderActivity::class.java).setup().get()
        // The origin is filled from the exhibition before typing starts.
        waitFor { form.findViewById<TextView>(R.id.tv_origination).text.isNotEmpty() }
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_name, "王五")
        // a landline, as the form accepts
        form.type(R.id.et_phone, "021-64001234")
        form.type(R.id.et_name_2, "赵六")
        form.type(R.id.et_phone_2, "13812345678")
        form.pick(R.id.tv_destination, Intent().putExtra("province", "广东省").putExtra("city", "广州市")
            .putExtra("region", "海珠区").putExtra("name", "新港东路1号").putExtra("code", "440105"))
        form.pick(R.id.tv_goods_type, Intent().putExtra("data", "展品"))
        form.type(R.id.et_goods_count, "2")
        form.type(R.id.et_goods_weight, "50")
        listOf(R.id.et_goods_length, R.id.et_goods_width, R.id.et_goods_height).forEach { form.type(it, "1") }
        form.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请填写展位号", ShadowToast.getTextOfLatestToast())
        // The booth field opens a dialog tagged way, and its tv_ok puts 1A01 in the field.
        form.findViewById<TextView>(R.id.et_exhibition_num).performClick()
        waitFor { form.supportFragmentManager.findFragmentByTag("way")?.view != null }
        form.supportFragmentManager.findFragmentByTag("way")!!.view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        assertEquals("1A01", form.findViewById<TextView>(R.id.et_exhibition_num).text.toString())
        form.findViewById<TextView>(R.id.btn_action).performClick()

        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val done = Robolectric.buildActivity(CommitSuccessActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // The success screen loads the contact phone and shows it in tv_info.
        waitFor { done.findViewById<TextView>(R.id.tv_info).text.contains("02160001111") }
        assertEquals("1A01", stored("returnOrders", user).single()["boothNumber"].asString)
        // The landline is stored as typed, dash included.
        assertEquals("021-64001234", stored("returnOrders", user).single()["mailingPhone"].asString)
        // Tapping 展品运输 on the success screen starts ServiceTabActivity.
        done.window.decorView.withText("展品运输").performClick()
        assertEquals(ServiceTabActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }

    /** An oversize form filled in as a user would, the agreement not yet ticked. */
    private fun specialOrder(count: String = "2"): MakeSpecialOrderActivity {
        val form = Robolectric.buildActivity(MakeSpecialOrderActivity::class.java).setup().get()
        // The service phone shown before any hall is chosen ends in 02160002222.
        waitFor { form.findViewById<TextView>(R.id.tv_service_phone).text.endsWith("02160002222") }
        form.type(R.id.et_company_name, "星火展览")
        form.findViewById<TextView>(R.id.et_exhibition_num).performClick()
        // The booth is picked through the way dialog's tv_ok, as on the return form.
        form.dialog("way").findViewById<TextView>(R.id.tv_ok).performClick()
        form.pick(R.id.tv_origination, Intent().putExtra("province", "上海市").putExtra("city", "上海市")
            .putExtra("region", "青浦区").putExtra("name", "崧泽大道333号").putExtra("code", "310118"))
        form.pick(R.id.tv_destination, Intent().putExtra("province", "广东省").putExtra("city", "广州市")
            .putExtra("region", "海珠区").putExtra("name", "新港东路1号").putExtra("code", "440105"))
        form.type(R.id.et_name, "龙门铣床")
        form.type(R.id.et_goods_count, count)
        form.type(R.id.et_goods_weight, "8000")
        listOf(R.id.et_goods_length to "2", R.id.et_goods_width to "2", R.id.et_goods_height to "3").forEach { form.type(it.first, it.second) }
        form.type(R.id.et_goods_value, "500000")
        form.type(R.id.et_contact_name, "王五")
        // A landline with an extension, which the form accepts.
        form.type(R.id.et_phone, "021-64001234-8001")
        return form
    }

    @Test
    fun oversizeOrderIsStoredAndGivesTheServicePhone() {
        val user = chooseExhibition()
        val form = specialOrder()
        // tv_shape first shows a tip and then the shape dialog; confirming both makes
        // isIrregularCargo 1.
        form.findViewById<TextView>(R.id.tv_shape).performClick()
        form.dialog("tip").findViewById<TextView>(R.id.tv_ok).performClick()
        form.dialog("shape").findViewById<TextView>(R.id.tv_ok).performClick()
        // Ticks the agreement that specialOrder left unticked.
        form.findViewById<CheckBox>(R.id.iv_checked).performClick()
        // a hall chosen: its logistics line is the one to call
        form.findViewById<TextView>(R.id.tv_exhibition_num).performClick()
        // Choosing row 1 of the hall list changes the phone in the closing tip to 02160003331,
        // from the 02160002222 shown at first.
        form.answer(StringListActivity::class.java) { tapRow(1) }
        form.findViewById<TextView>(R.id.et_exhibition_num).performClick()
        // The booth is picked again after the hall is chosen.
        form.dialog("way").findViewById<TextView>(R.id.tv_ok).performClick()
        form.findViewById<TextView>(R.id.btn_action).performClick()

        val tip = form.dialog("ok")
        assertTrue(tip.findViewById<TextView>(R.id.tv_msg).text.endsWith("联系电话：02160003331"))
        val order = stored("speOrders", user).single()
        assertEquals("1A01", order["boothNumber"].asString)
        assertEquals("440105", order["receiptAreaCode"].asString)
        assertEquals(1, order["isIrregularCargo"].asInt)
        // 2 × 2 × 3 m gives 12 m³, and the count of 2 does not multiply it.
        assertEquals(12.0, order["volume"].asDouble, 0.001)
        tip.findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        // Confirming the tip goes to MainActivity with index 5.
        assertEquals(5, shadowOf(form).nextStartedActivity.getIntExtra("index", 0))
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
    }

    @Test
    fun oversizeFormNeedsTheAgreementAndItsFields() {
        val user = chooseExhibition()
        val form = specialOrder(count = "0")
        val submit = form.findViewById<TextView>(R.id.btn_action)
        // The agreement is unticked and the count is 0, and the agreement is reported, so it is
        // checked first.
        submit.performClick()
        assertEquals("请阅读并同意服务协议", ShadowToast.getTextOfLatestToast())
        form.findViewById<CheckBox>(R.id.iv_checked).performClick()
        submit.performClick()
        assertEquals("请输入正确的货物件数", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_goods_count, "2")
        form.type(R.id.et_phone, "12345")
        submit.performClick()
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_company_name, "")
        submit.performClick()
        // The company is blanked while the phone is still bad, and its message wins, so the
        // company name is checked before the phone.
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored("speOrders", user).size)
    }

    @Test
    fun addressPickerTakesARegionChainOrTheCurrentLocation() {
        chooseExhibition()
        val form = Robolectric.buildActivity(MakeSpecialOrderActivity::class.java).setup().get()
        // Only the destination is filled this way; the origin below comes from the location.
        form.findViewById<TextView>(R.id.tv_destination).performClick()
        form.answer(ChooseAddressActivity::class.java) {
            val done = window.decorView.withText("确定")
            done.performClick()
            // 确定 with no region chosen is refused.
            assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast())
            // tv_place starts the province list, and each list screen starts the next, so each
            // answer sits inside the one before: province row 1, then city row 0, then region row
            // 0.
            findViewById<TextView>(R.id.tv_place).performClick()
            // province, city, region, each listed by its parent
            answer(StringListActivity::class.java) {
                tapRow(1)
                answer(StringListActivity::class.java) { tapRow(0); answer(StringListActivity::class.java) { tapRow(0) } }
            }
            done.performClick()
            // A region alone is not enough, and the street must also be typed.
            assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast())
            type(R.id.et_address, "新港东路1号")
            done.performClick()
        }
        assertEquals("广东省广州市海珠区新港东路1号", form.findViewById<TextView>(R.id.tv_destination).text.toString())

        // the start may be where the user stands, as the location service reports it
        shadowOf(form.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With fine location granted just above, the origin picker can use the current location.
        form.findViewById<TextView>(R.id.tv_origination).performClick()
        form.answer(ChooseAddressActivity::class.java) {
            findViewById<TextView>(R.id.tv_location).performClick()
            // onLocationChanged is called on the picker itself, and a failure code gives the 定位失败
            // toast.
            onLocationChanged(AMapLocation("").apply { errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION })
            assertEquals("定位失败", ShadowToast.getTextOfLatestToast())
            // A fix fills the address from province, city, district and aoiName, which gives
            // 上海市上海市青浦区国家会展中心.
            onLocationChanged(AMapLocation("").apply {
                province = "上海市"; city = "上海市"; district = "青浦区"; adCode = "310118"; aoiName = "国家会展中心"
            })
            window.decorView.withText("确定").performClick()
        }
        assertEquals("上海市上海市青浦区国家会展中心", form.findViewById<TextView>(R.id.tv_origination).text.toString())
    }

    @Test
    fun listPickersReturnTheChosenItems() {
        chooseExhibition()
        val form = Robolectric.buildActivity(MakeBeforeOrderActivity::class.java).setup().get()
        form.findViewById<TextView>(R.id.tv_transport_way).performClick()
        form.answer(StringListActivity::class.java) { tapRow(1) }
        // Row 1 of the way list for the default carrier is 整车.
        assertEquals("整车", form.findViewById<TextView>(R.id.tv_transport_way).text.toString())
        form.findViewById<TextView>(R.id.tv_goods_type).performClick()
        form.answer(StringListActivity::class.java) {
            window.decorView.withText("确定").performClick()
            // The goods type list allows several rows and refuses an empty choice.
            assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast())
            tapRow(0)
            tapRow(1)
            window.decorView.withText("确定").performClick()
        }
        // Rows 0 and 1 come back joined with 、.
        assertEquals("文件、普通货物", form.findViewById<TextView>(R.id.tv_goods_type).text.toString())
        // the other carrier offers its own ways
        form.findViewById<TextView>(R.id.tv_trans_company).performClick()
        // Row 1 of the carrier wheel switches the way list, and that list's row 0 is 精准零担.
        form.dialog("trans").findViewById<WheelView>(R.id.wheel_view).setSeletion(1)
        form.dialog("trans").findViewById<TextView>(R.id.tv_ok).performClick()
        form.findViewById<TextView>(R.id.tv_transport_way).performClick()
        form.answer(StringListActivity::class.java) { tapRow(0) }
        assertEquals("精准零担", form.findViewById<TextView>(R.id.tv_transport_way).text.toString())

        val car = Robolectric.buildActivity(CarReportActivity::class.java).setup().get()
        car.findViewById<TextView>(R.id.et_car_type).performClick()
        car.answer(StringListActivity::class.java) { tapRow(1) }
        car.findViewById<TextView>(R.id.tv_car_length).performClick()
        // The length field opens a tip before its list, and the tip must be confirmed first.
        car.dialog("tip").findViewById<TextView>(R.id.tv_ok).performClick()
        car.answer(StringListActivity::class.java) { tapRow(1) }
        car.findViewById<TextView>(R.id.tv_car_color).performClick()
        car.answer(StringListActivity::class.java) { tapRow(1) }
        // Each picker set its own field: type row 1, length row 1 after the tip, and colour row 1.
        assertEquals(listOf("9.6米厢式货车", "9.6米", "黄色"), listOf(R.id.et_car_type, R.id.tv_car_length, R.id.tv_car_color)
            .map { car.findViewById<TextView>(it).text.toString() })
    }
}
