/*
 * Tests the on-site service flows: the service menu, booking a spot operation, paying a scene
 * order with a coupon, choosing equipment, and creating, cancelling and paying machine orders.
 * Before each test signIn starts the test server, inserts a user with a balance of 1000 and writes
 * the user id and the chosen exhibition and hall into preferences, which the screens read. Screens
 * are built with Robolectric, the intents they start are replayed into the next screen, and
 * results are fed back with receiveResult. The local waitFor and clickDialogOk drain the main
 * looper so posted work and server answers are handled between steps.
 */
package com.calrador.user.ui.service

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.ui.home.StringListActivity
import com.calrador.user.ui.home.recycler
import com.calrador.user.ui.home.tapRow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {
    /**
     * Read on each access from TestServer.server, so it is the store of the server started in
     * signIn.
     */
    private val store get() = TestServer.server.store
    /**
     * Id of the user inserted in signIn; orders are created for it and balances checked against
     * it.
     */
    private var userId = 0

    @Before
    fun signIn() {
        TestServer.start()
        userId = store.insert("users", JsonObject().apply { addProperty("phone", "13900000001"); addProperty("balance", 1000.0) })
            .get("id").asInt
        // The exhibition name and hall number stored here make up the 国际工业博览会-1号馆 full name the
        // menu passes on.
        SPUtils.instance().put("userId", userId).put("exhibitionID", 1).put("exhibitionName", "国际工业博览会")
            .put("exhibitionNum", "1号馆").put("exhibitionNumId", 1).apply()
    }

    /**
     * Polls up to 100 times, idling the main looper before each check and sleeping 50 ms after a
     * miss, so a condition has about five seconds to hold before the test fails with timed out.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /**
     * Waits until the tagged dialog has a view, presses its tv_ok, then idles the main looper so
     * work posted by the click runs before the caller goes on.
     */
    private fun FragmentActivity.clickDialogOk(tag: String) {
        waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun menuOpensOperationWithTheChosenExhibitionAndMachineUse() {
        val menu = Robolectric.buildActivity(SpotServiceActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.iv_operate).performClick()
        // The operate icon passes the full exhibition name and the exhibition id taken from
        // preferences.
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(SpotOperationActivity::class.java.name, next.component!!.className)
        assertEquals("国际工业博览会-1号馆", next.getStringExtra("fullName"))
        assertEquals(1, next.getIntExtra("exhibitionId", 0))
        menu.findViewById<View>(R.id.iv_machine).performClick()
        assertEquals(MachineUseActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)

        // The same menu as a fragment, hosted in a bare FragmentActivity, must start the operation
        // screen with the same full name.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SpotServiceFragment(), "service").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        host.findViewById<View>(R.id.iv_operate).performClick()
        assertEquals("国际工业博览会-1号馆", shadowOf(host).nextStartedActivity.getStringExtra("fullName"))
    }

    @Test
    fun bookingASpotOperationPricesTheServicesAndStoresTheOrder() {
        val intent = Intent().putExtra("exhibitionId", 1).putExtra("exhibitionNumId", 1)
            .putExtra("exhibitionNum", "1号馆").putExtra("fullName", "国际工业博览会-1号馆")
        val act = Robolectric.buildActivity(SpotOperationActivity::class.java, intent).setup().get()
        val rows = act.findViewById<LinearLayout>(R.id.ll_service)
        waitFor { rows.childCount == 2 }
        // 切换 picks another hall for this order and hands it back, leaving the app's chosen one
        val first = rows.getChildAt(0)
        act.findViewById<View>(R.id.tv_change).performClick()
        // The hall picker is a chain of three StringListActivity screens, city then exhibition
        // then hall; only the hall screen's result is fed back, against the original pick request.
        val pick = shadowOf(act).nextStartedActivity
        val cities = Robolectric.buildActivity(StringListActivity::class.java, pick).setup().get()
        cities.tapRow(0)
        // Each poll lays the city list out again so the expanded row's children are bound before
        // they are counted.
        waitFor { cities.window.decorView.recycler().run { layout(0, 0, 1080, 4000) }; cities.findViewById<LinearLayout>(R.id.ll_child).childCount == 1 }
        cities.findViewById<LinearLayout>(R.id.ll_child).getChildAt(0).performClick()
        val exhibitions = Robolectric.buildActivity(StringListActivity::class.java, shadowOf(cities).nextStartedActivity).setup().get()
        exhibitions.tapRow(0)
        val halls = Robolectric.buildActivity(StringListActivity::class.java, shadowOf(exhibitions).nextStartedActivity).setup().get()
        // Row 2 of the hall list gives 2号馆, the hall checked below.
        halls.tapRow(2)
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(halls).resultIntent)
        // The service rows are rebuilt for the new hall, so the wait also checks that the first
        // row is a different view.
        waitFor { rows.childCount == 2 && rows.getChildAt(0) !== first }
        assertEquals("国际工业博览会-2号馆", act.findViewById<TextView>(R.id.tv_exhibition).text.toString())
        assertEquals(1, SPUtils.instance().getInt("exhibitionNumId"))
        act.findViewById<View>(R.id.tv_action).performClick()
        // Checks run in order: no service chosen, then a bad phone, then no booking time; each
        // failing click raises its own toast.
        assertEquals("请选择服务内容", ShadowToast.getTextOfLatestToast())

        rows.getChildAt(0).findViewById<CheckBox>(R.id.tv_name).isChecked = true
        act.findViewById<EditText>(R.id.et_goods_weight).setText("10")
        // Checking the first service with a weight of 10 prices the order at 15.00, which the
        // stored order's orderMoney must match.
        assertEquals("价格：￥15.00", act.findViewById<TextView>(R.id.tv_money).text.toString())
        act.findViewById<EditText>(R.id.et_company).setText("示例公司")
        act.findViewById<EditText>(R.id.et_name).setText("张三")
        act.findViewById<EditText>(R.id.et_phone).setText("1234")
        act.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast())
        act.findViewById<EditText>(R.id.et_phone).setText("13900000001")
        act.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast())
        // time holds the booking moment in milliseconds, one day from now; the time label is given
        // its shown text separately.
        act.time = System.currentTimeMillis() + 86400000
        act.findViewById<TextView>(R.id.tv_time).text = "2030-01-01 10:00"
        // a lone point as the volume counts as none
        act.findViewById<EditText>(R.id.et_goods_bulk).setText(".")

        act.findViewById<View>(R.id.tv_action).performClick()
        var next: Intent? = null
        // The success screen is polled for, since the order is created by a server call before it
        // starts.
        waitFor { next = shadowOf(act).nextStartedActivity; next != null }
        assertEquals(SuccessActivity::class.java.name, next!!.component!!.className)
        // The success screen receives the hall picked for this order, not the 1号馆 in preferences.
        assertEquals("2号馆", next!!.getStringExtra("exhibitionNum"))
        val order = store.find("sceneOrders", next!!.getIntExtra("orderId", 0))
        assertEquals(userId, order.get("userId").asInt)
        assertEquals(15.0, order.get("orderMoney").asDouble, 0.001)
    }

    @Test
    fun spotOrderPaidFromTheWalletTakesTheChosenCoupon() {
        // A scene order owing 100 and a coupon with fullMoney 50 and money 20; paying with it from
        // a 1000 balance leaves 1000 - (100 - 20) = 920 and moves the coupon from state 1 to 2.
        val order = store.insert("sceneOrders", JsonObject().apply { addProperty("userId", userId); addProperty("state", 2); addProperty("payMoney", 100.0) })
        val coupon = store.insert("userCoupons", JsonObject().apply {
            addProperty("userId", userId); addProperty("state", 1); addProperty("fullMoney", 50.0); addProperty("money", 20.0)
        })
        val pay = Robolectric.buildActivity(PayActivity::class.java, Intent().putExtra("id", order.get("id").asInt)
            .putExtra("payMoney", 100.0).putExtra("price", 100.0)).setup().get()
        // Tapping the coupon row starts the chooser for a result; its answer is replayed with the
        // coupon's id and money extras.
        pay.findViewById<View>(R.id.tv_coupon).performClick()
        shadowOf(pay).receiveResult(shadowOf(pay).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("id", coupon.get("id").asInt).putExtra("money", 20.0))
        pay.findViewById<View>(R.id.tv_action).performClick()
        // Paying opens a dialog tagged way, whose balance option leads to the tip dialog confirmed
        // next.
        waitFor { pay.supportFragmentManager.findFragmentByTag("way")?.view != null }
        pay.supportFragmentManager.findFragmentByTag("way")!!.view!!.findViewById<View>(R.id.tv_balance).performClick()
        pay.clickDialogOk("tip")
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals(920.0, store.find("users", userId).get("balance").asDouble, 0.001)
        assertEquals(2, coupon.get("state").asInt)
    }

    @Test
    fun lightAndHeavyEquipmentListsLeadToTheOrderScreen() {
        val use = Robolectric.buildActivity(MachineUseActivity::class.java).setup().get()
        use.findViewById<View>(R.id.iv_light).performClick()
        waitFor { shadowOf(use).peekNextStartedActivity() != null }
        val light = Robolectric.buildActivity(ChooseEquipmentActivity::class.java, shadowOf(use).nextStartedActivity).setup().get()
        val grid = light.findViewById<RecyclerView>(R.id.rv_equipment)
        // The light list holds two items; tapping the first opens CreateMachineOrderActivity with
        // its id, 1.
        waitFor { grid.adapter!!.itemCount == 2 }
        // Measure and layout bind the grid's view holders so the first one can be clicked.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val order = shadowOf(light).nextStartedActivity
        assertEquals(CreateMachineOrderActivity::class.java.name, order.component!!.className)
        assertEquals(1, order.getIntExtra("id", 0))

        val heavy = Robolectric.buildActivity(ChooseHeavyTypeActivity::class.java).setup().get()
        waitFor { heavy.findViewById<RecyclerView>(R.id.rv_equipment).adapter!!.itemCount == 2 }
    }

    @Test
    fun heavyEquipmentOrderIsPricedByDurationThenCancelledFromItsDetail() {
        val intent = Intent().putExtra("id", 3).putExtra("name", "3吨叉车").putExtra("isLight", false)
            .putExtra("exhibition", "进出口商品交易会-A馆").putExtra("exhibitionId", 2).putExtra("exhibitionNumId", 3).putExtra("needPay", false)
        val act = Robolectric.buildActivity(CreateMachineOrderActivity::class.java, intent).setup().get()
        // The unit price arrives from the server; the label shows 150.00 per 60 minutes.
        waitFor { act.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertEquals("￥150.00/60min", act.findViewById<TextView>(R.id.tv_price).text.toString())
        act.findViewById<EditText>(R.id.et_company_name).setText("示例公司")
        // Missing fields are reported in turn: the renter first, then, with name and phone filled,
        // the duration, whose toast is waited for rather than asserted at once.
        act.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("请填写租用人", ShadowToast.getTextOfLatestToast())
        act.findViewById<EditText>(R.id.et_name).setText("李四")
        act.findViewById<EditText>(R.id.et_phone).setText("13900000001")
        act.findViewById<View>(R.id.tv_action).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请选择使用时长" }

        act.findViewById<View>(R.id.tv_duration).performClick()
        // Accepting the hour dialog as it opens sets the duration, and the amount becomes 150.00.
        act.clickDialogOk("hour")
        waitFor { act.findViewById<TextView>(R.id.tv_money).text.toString() == "订单金额：150.00" }
        act.findViewById<View>(R.id.tv_time).performClick()
        // The time dialog is accepted the same way, leaving every field the order needs filled.
        act.clickDialogOk("time")
        act.findViewById<View>(R.id.tv_action).performClick()
        var next: Intent? = null
        waitFor { next = shadowOf(act).nextStartedActivity; next != null }
        val id = next!!.getIntExtra("orderId", 0)
        // exhibition 2 charges nothing: the order waits for service with nothing due, its unit not yet handed out
        assertEquals(3, store.find("equipmentOrders", id).get("state").asInt)
        assertEquals(0.0, store.find("equipmentOrders", id).get("payMoney").asDouble, 0.001)
        assertEquals("", store.find("equipmentOrders", id).get("equipmentNum").asString)

        val detail = Robolectric.buildActivity(MachineOrderDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        val action = detail.findViewById<TextView>(R.id.btn_action)
        // The cancel button shows once the detail loads; confirming the cancel dialog moves the
        // order to state 7, hides the button and titles the screen 用户取消.
        waitFor { action.text == "取消订单" }
        action.performClick()
        detail.clickDialogOk("cancel")
        waitFor { store.find("equipmentOrders", id).get("state").asInt == 7 && action.visibility == View.GONE }
        assertEquals("用户取消", detail.title.toString())
    }

    @Test
    fun machineOrderAwaitingTopUpIsPaidFromTheWallet() {
        // An order in state 9 owing 150 shows 去支付; paying from the balance through the pay and tip
        // dialogs leaves 1000 - 150 = 850.
        val order = store.insert("equipmentOrders", JsonObject().apply {
            addProperty("userId", userId); addProperty("state", 9); addProperty("orderType", 2); addProperty("payMoney", 150.0); addProperty("endTime", 0)
            addProperty("equipmentName", "3吨叉车")
        })
        val detail = Robolectric.buildActivity(MachineOrderDetailActivity::class.java, Intent().putExtra("id", order.get("id").asInt)).setup().get()
        val action = detail.findViewById<TextView>(R.id.btn_action)
        waitFor { action.text == "去支付" }
        action.performClick()
        waitFor { detail.supportFragmentManager.findFragmentByTag("pay")?.view != null }
        detail.supportFragmentManager.findFragmentByTag("pay")!!.view!!.findViewById<View>(R.id.tv_balance).performClick()
        detail.clickDialogOk("tip")
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals(850.0, store.find("users", userId).get("balance").asDouble, 0.001)
    }
}
