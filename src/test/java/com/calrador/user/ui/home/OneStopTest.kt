/*
 * Robolectric tests drive the one-stop service screens against the test server and check both the
 * views and the orders the server stores. The helpers build on each other. form fills every field
 * of OneStopServiceActivity, choosing carrier, time and packaging through tagged dialog fragments
 * with choose. order submits that form and builds OneStopPayActivity from the intent the submit
 * started, so the pay screen gets the extras the form sent. Each test first calls chooseExhibition
 * and keeps the returned user id, which it passes to stored with a collection name such as
 * onestopOrders when reading records back.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.view.WheelView
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.ui.mine.OrderActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneStopTest {

    /**
     * Runs before every test, so each screen built below has the test server to load from and
     * submit to.
     */
    @Before
    fun startServer() {
        TestServer.start()
    }

    /**
     * Mirrors a picker's result as five extras under the keys the address fields read. The form
     * then shows province, city, region and name joined, as the reopened form's 广东省广州市海珠区新港东路1号
     * shows.
     */
    private fun address(province: String, city: String, region: String, name: String, code: String) = Intent()
        .putExtra("province", province).putExtra("city", city).putExtra("region", region).putExtra("name", name).putExtra("code", code)

    /** Taps "确定" (after choosing the row, for a wheel) in the dialog the tap on the view opened. */
    private fun AppCompatActivity.choose(id: Int, tag: String, row: Int = 0) {
        findViewById<View>(id).performClick()
        // The tap only schedules the dialog, and its view exists once the fragment manager has
        // run, so the wheel and button are looked up after that.
        waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = supportFragmentManager.findFragmentByTag(tag)!!.view!!
        // The ?. lets dialogs without a wheel go straight to tv_ok. With the default row 0 the
        // wheel keeps its first entry.
        dialog.findViewById<WheelView>(R.id.wheel_view)?.setSeletion(row)
        dialog.findViewById<View>(R.id.tv_ok).performClick()
    }

    /** The one-stop form filled in as a user would, up to the submit button. */
    private fun form(screen: ActivityController<OneStopServiceActivity> = Robolectric.buildActivity(OneStopServiceActivity::class.java).setup()): OneStopServiceActivity {
        val form = screen.get()
        // The receive address comes from the chosen exhibition, and typing starts only once it has
        // been shown.
        waitFor { form.findViewById<TextView>(R.id.tv_receive_address).text.toString() == "上海市上海市青浦区崧泽大道333号" }
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_name, "王五")
        form.type(R.id.et_phone, "13912345678")
        form.pick(R.id.tv_address, address("广东省", "广州市", "海珠区", "新港东路1号", "440105"))
        form.type(R.id.et_name_return, "王五")
        form.type(R.id.et_phone_return, "13912345678")
        form.pick(R.id.tv_address_return, address("广东省", "广州市", "海珠区", "新港东路1号", "440105"))
        form.type(R.id.et_receive_name, "赵六")
        form.type(R.id.et_receive_phone, "13812345678")
        // Row 0 of the carrier wheel needs no insured amount or way of its own, unlike row 1 in
        // formChecksThenAnOversizeOrder.
        form.choose(R.id.tv_change_company, "trans")
        form.type(R.id.et_goods_name, "机床")
        form.pick(R.id.tv_goods_type, Intent().putExtra("data", "展品"))
        form.type(R.id.et_goods_count, "2")
        form.type(R.id.et_goods_weight, "120")
        // 1 × 1 × 1 gives the 1 m³ that the price notes in the tests compare against.
        listOf(R.id.et_goods_length, R.id.et_goods_width, R.id.et_goods_height).forEach { form.type(it, "1") }
        form.choose(R.id.tv_time, "time")
        // Row 1 of the packaging wheel is stored later as 木箱.
        form.choose(R.id.tv_package_type, "package", 1)
        // the weight chose the carrier's way
        waitFor { form.findViewById<TextView>(R.id.tv_transport_way).text.toString() == "零担" }
        return form
    }

    /** Submits the form; the pay screen it opens for the stored order. */
    private fun order(form: OneStopServiceActivity = form()): OneStopPayActivity {
        form.findViewById<View>(R.id.btn_action).performClick()
        // peek leaves the intent queued. nextStartedActivity then takes it and hands it to the pay
        // screen, so that screen gets the extras the submit sent.
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(OneStopPayActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
    }

    @Test
    fun filledFormStoresTheOrderOpensPayAndIsKeptForNextTime() {
        val user = chooseExhibition()
        // The controller is kept so the same screen can be closed at the end, which saves its
        // fields.
        val screen = Robolectric.buildActivity(OneStopServiceActivity::class.java).setup()
        val pay = order(form(screen))

        // single() fails unless the submit stored exactly one order for this user.
        val order = stored("onestopOrders", user).single()
        assertEquals("木箱", order["packagingType"].asString)
        assertEquals("440105", order["receiptAreaCodeReturn"].asString)
        // transport 450 (120 kg × 2.0 below 1 m³ × 300, between provinces × 1.5), forklift 1.5 and carrying 0.5 per kg
        assertEquals(690.0, order["orderMoney"].asDouble, 0.001)
        assertEquals("订单金额：￥690.00", pay.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("支付方式", pay.findViewById<TextView>(R.id.tv_way).hint.toString())
        assertEquals("收件地址：上海市上海市青浦区崧泽大道333号", pay.findViewById<TextView>(R.id.tv_receive_address).text.toString())

        // the form is saved when it closes and filled in again when it opens
        screen.pause().stop().destroy()
        // This new screen is built after the old one was destroyed, and it reads the fields that
        // closing saved.
        val again = Robolectric.buildActivity(OneStopServiceActivity::class.java).setup().get()
        assertEquals("王五", again.findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals("13912345678", again.findViewById<EditText>(R.id.et_phone_return).text.toString())
        assertEquals("广东省广州市海珠区新港东路1号", again.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("赵六", again.findViewById<EditText>(R.id.et_receive_name).text.toString())
        assertEquals("星火展览", again.findViewById<EditText>(R.id.et_company_name).text.toString())
    }

    @Test
    fun formChecksThenAnOversizeOrder() {
        val user = chooseExhibition()
        val form = form()
        // Returns the latest toast; a click that showed none would return the previous text.
        fun submit(): String {
            form.findViewById<View>(R.id.btn_action).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // Each step breaks one field after restoring the last one, so every message belongs to a
        // single check.
        form.type(R.id.et_company_name, "")
        assertEquals("请输入公司名称", submit())
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_phone, "12345")
        assertEquals("请输入正确的寄件人电话", submit())
        form.type(R.id.et_phone, "13912345678")
        form.type(R.id.et_name_return, "")
        assertEquals("请输入回程收件人姓名", submit())
        form.findViewById<View>(R.id.tv_close).performClick()
        // 天地华宇: an insured amount, and a way of its own
        form.choose(R.id.tv_change_company, "trans", 1)
        assertEquals("请填写保额", submit())
        form.type(R.id.et_safe_money, "5000")
        assertEquals("请选择运输方式", submit())
        // None of the failed submits stored anything.
        assertEquals(0, stored("onestopOrders", user).size)

        // a lone point as the weight asks for no way, when the carrier is chosen and when typed
        form.type(R.id.et_goods_weight, ".")
        form.choose(R.id.tv_change_company, "trans")
        form.type(R.id.et_goods_weight, ".")
        form.type(R.id.et_goods_weight, "120")
        waitFor { form.findViewById<TextView>(R.id.tv_transport_way).text.toString() == "零担" }
        // 1500 kg turns the submit into an oversize order: it goes to speOrders and opens
        // CommitSuccessActivity instead of the pay screen.
        form.type(R.id.et_goods_weight, "1500")
        form.findViewById<View>(R.id.btn_action).performClick()
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        assertEquals(CommitSuccessActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        assertEquals(1500.0, stored("speOrders", user).single()["weight"].asDouble, 0.001)
        assertEquals(0, stored("onestopOrders", user).size)
    }

    @Test
    fun droppingAServiceThenPayingByBalance() {
        val user = chooseExhibition()
        // The user record is changed under the store's lock, and its balance is read back from
        // this same object after paying.
        val wallet = synchronized(TestServer.server.store) {
            TestServer.server.store.find("users", user).apply { addProperty("balance", 1000.0) }
        }
        val pay = order()
        // The detail rows arrive from the server, so this waits until all four are shown.
        waitFor { pay.findViewById<ViewGroup>(R.id.ll_detail).childCount == 4 }
        // Tapping the forklift row drops that service: 690 − 180 = 510.
        pay.findViewById<View>(R.id.ll_detail).withText("叉车卸货：180.0元").performClick()
        assertEquals("订单金额：￥510.00", pay.findViewById<TextView>(R.id.tv_price).text.toString())
        // Tapping the transport row leaves the price at 510, so that service is not dropped this
        // way.
        pay.findViewById<View>(R.id.ll_detail).withText("运输费：450.0元").performClick()
        assertEquals("订单金额：￥510.00", pay.findViewById<TextView>(R.id.tv_price).text.toString())

        pay.findViewById<View>(R.id.btn_action).performClick()
        // The pay way dialog appears after the tap. Its tv_balance then asks for a confirm in the
        // dialog tagged tip.
        waitFor { pay.supportFragmentManager.fragments.any { it is ChoosePayWayDialog } }
        pay.supportFragmentManager.fragments.filterIsInstance<ChoosePayWayDialog>().first().view!!.findViewById<View>(R.id.tv_balance).performClick()
        waitFor { pay.supportFragmentManager.findFragmentByTag("tip")?.view != null }
        pay.supportFragmentManager.findFragmentByTag("tip")!!.view!!.findViewById<View>(R.id.tv_ok).performClick()

        waitFor { shadowOf(pay).nextStartedActivity?.component?.className == OrderActivity::class.java.name }
        // 1000 − 510 leaves 490 after paying by balance.
        assertEquals(490.0, wallet["balance"].asDouble, 0.001)
        val order = stored("onestopOrders", user).single()
        assertEquals(2, order["state"].asInt)
        // Only 运输费 and 人工搬运 stay among the stored child services; the forklift one is gone.
        assertEquals(listOf("运输费", "人工搬运"), order["childList"].asJsonArray.map { it.asJsonObject["sceneServiceName"].asString })
    }

    @Test
    fun cancellingAnUnpaidOrder() {
        val user = chooseExhibition()
        val pay = order()
        // The title bar's first right button opens the confirm dialog tagged cancel.
        pay.titleBar.getRightButton(0)!!.performClick()
        waitFor { pay.supportFragmentManager.findFragmentByTag("cancel")?.view != null }
        pay.supportFragmentManager.findFragmentByTag("cancel")!!.view!!.findViewById<View>(R.id.tv_ok).performClick()

        // The stored state turns to 4 once the cancel goes through, and the pay screen then starts
        // another screen.
        waitFor { stored("onestopOrders", user).single()["state"].asInt == 4 }
        waitFor { shadowOf(pay).peekNextStartedActivity() != null }
    }
}
