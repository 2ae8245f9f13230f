/*
 * Robolectric tests place warehouse storage orders through the menu and the order form. They then
 * follow those orders through pricing, form checks, search, the goods detail screen, paying and
 * cancelling from the list, and going out in batches. storeGoods chooses an exhibition, opens
 * CreateSaveOrderActivity from the intent the menu's pick-up icon started, and fills it, picking
 * both days with pickDay; callers submit the form themselves. Tests change the stored order
 * objects directly, setting values such as state or photo, or insert copies into storageOrders
 * under the store's lock. The screens then load those values from the test server.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.activity.ImagePagerActivity
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.WheelView
import com.calrador.testing.TestServer
import com.calrador.user.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarehouseTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    /** Opens the day picker from the view and takes the day it offers first. */
    private fun FragmentActivity.pickDay(id: Int) {
        findViewById<TextView>(id).performClick()
        // The dialog's view exists only after the fragment manager has run. tv_ok then takes the
        // day the wheel opens on, so in and out days picked this way are the same one day that the
        // prices count.
        waitFor { supportFragmentManager.findFragmentByTag("time")?.view != null }
        (supportFragmentManager.findFragmentByTag("time") as DialogFragment).view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        // Waiting until the time fragment is gone keeps the next pickDay from finding the old
        // dialog under the same tag.
        waitFor { supportFragmentManager.findFragmentByTag("time") == null }
    }

    /** A storage order placed from the warehouse menu, as a user fills it in. */
    private fun storeGoods(goods: String, paying: Boolean = false): Pair<Int, CreateSaveOrderActivity> {
        // The user id is returned with the form so tests can read that user's stored orders.
        val user = chooseExhibition(needPay = paying)
        // exhibition 2 charges nothing (isCharge 0), as needPay false says
        if (!paying) SPUtils.instance().put("exhibitionID", 2).put("exhibitionName", "进出口商品交易会").apply()
        val menu = Robolectric.buildActivity(WarehouseServiceActivity::class.java).setup().get()
        menu.findViewById<ImageView>(R.id.iv_pick_up).performClick()
        // The form is built from the intent the menu's pick-up icon started, so it gets whatever
        // extras the menu passed.
        val form = Robolectric.buildActivity(CreateSaveOrderActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_name, goods)
        form.type(R.id.et_count, "4")
        form.type(R.id.et_goods_weight, "80")
        form.type(R.id.et_name_2, "王五")
        form.type(R.id.et_phone, "13912345678")
        form.pickDay(R.id.tv_start_time)
        form.pickDay(R.id.tv_end_time)
        // 2 m³ is the volume that both price checks multiply.
        form.type(R.id.et_goods_bulk, "2")
        return user to form
    }

    @Test
    fun storageOrderIsPricedStoredAndListed() {
        val (user, form) = storeGoods("展台板材")
        // a free exhibition shows no price on the form
        assertEquals("--", form.findViewById<TextView>(R.id.tv_money).text.toString())
        form.findViewById<TextView>(R.id.tv_action).performClick()

        waitForToast("下单成功")
        // The list screen is the one the successful submit started.
        val list = Robolectric.buildActivity(PickUpActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // Once loaded, the list shows exactly the one new order.
        waitFor { list.window.decorView.recycler().adapter!!.itemCount == 1 }
        val order = stored("storageOrders", user).single()
        // A free order is stored with state 1.
        assertEquals(1, order["state"].asInt)
        // one day × 2 m³ × 15 a day
        assertEquals(30.0, order["money"].asDouble, 0.001)
    }

    @Test
    fun storageFormRefusesAnOutDateBeforeTheInDateABadPhoneOrNoGoodsName() {
        val (user, form) = storeGoods("展台板材")
        form.findViewById<TextView>(R.id.tv_start_time).performClick()
        // Row 1 of the year wheel moves the in date past the out date.
        form.dialog("time").findViewById<WheelView>(R.id.wheel_year).setSeletion(1)
        form.dialog("time").findViewById<TextView>(R.id.tv_ok).performClick()
        form.findViewById<TextView>(R.id.tv_action).performClick()
        assertEquals("出库时间必须大于或等于入库时间", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_phone, "12345")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        // The dates are still wrong, yet the phone message shows, so the phone is checked before
        // the dates.
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_name, "")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        // In the same way the goods name is checked before the phone.
        assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored("storageOrders", user).size)
    }

    @Test
    fun searchFindsGoodsAndRefusesAnEmptyQuery() {
        val (user, form) = storeGoods("灯箱")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        waitForToast("下单成功")
        val search = Robolectric.buildActivity(SearchGoodsActivity::class.java).setup().get()
        search.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast())
        search.type(R.id.et_search, "灯箱")
        search.findViewById<TextView>(R.id.btn_action).performClick()
        // Searching 灯箱 finds the one order just placed.
        waitFor { search.window.decorView.recycler().adapter!!.itemCount == 1 }
    }

    @Test
    fun goodsDetailShowsTheOrderAndStoredGoodsGoOut() {
        val (user, form) = storeGoods("样品柜")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        waitForToast("下单成功")
        val order = stored("storageOrders", user).single()
        // State 2 is set straight on the stored order, and the detail screen then offers 申请出库.
        order.addProperty("state", 2)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            android.content.Intent().putExtra("id", order["id"].asInt)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "申请出库" }
        detail.findViewById<TextView>(R.id.btn_action).performClick()
        waitFor { detail.supportFragmentManager.findFragmentByTag("out")?.view != null }
        // Here the out dialog's tv_cancel is the button that sends the request, which is answered
        // with 提交成功.
        detail.supportFragmentManager.findFragmentByTag("out")!!.view!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        waitForToast("提交成功")
        // the request stands: the goods are on their way out, for the staff too
        assertEquals(3, order["state"].asInt)
        // The server has set this same stored object to state 3, and the detail screen shows 出库中.
        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "出库中" }
        assertEquals("出库中", detail.findViewById<TextView>(R.id.btn_action).text.toString())
    }

    @Test
    fun goodsWithAFeeStillDueArePaidBeforeTheyGoOut() {
        val user = chooseExhibition(needPay = true)
        val order = synchronized(TestServer.server.store) {
            // The wallet gets 100 to cover the 30 due.
            TestServer.server.store.find("users", user).addProperty("balance", 100.0)
            // goods in stock, paid at the start; the warehouse then measured more: 30 more are due
            TestServer.server.store.insert("storageOrders", TestServer.server.store.find("storageOrders", 101).deepCopy().apply {
                addProperty("userId", user); addProperty("payState", 1); addProperty("payMoney", 30.0)
            })
        }
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, android.content.Intent().putExtra("id", order["id"].asInt)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "申请出库" }
        detail.findViewById<TextView>(R.id.btn_action).performClick()
        // tv_cancel of the out dialog asks for the goods to go out. The fee still due holds that
        // back, and a tip names the amount.
        detail.tapIn("out", R.id.tv_cancel)
        assertEquals("取货之前您需要将订单费用支付清！ 您还需支付￥30.00。", detail.dialog("tip").findViewById<TextView>(R.id.tv_msg).text.toString())
        detail.tapIn("tip", R.id.tv_ok)
        // OK on the tip opens the pay way dialog; choosing balance brings a second tip to confirm.
        detail.tapIn("pay", R.id.tv_balance)
        detail.tapIn("tip", R.id.tv_ok)
        waitFor { order["payMoney"].asDouble == 0.0 }
        // 100 − 30 = 70.
        assertEquals(70.0, TestServer.server.store.find("users", user)["balance"].asDouble, 0.001)
    }

    @Test
    fun unpaidGoodsArePaidOrCancelledFromTheList() {
        val (user, form) = storeGoods("灯箱", paying = true)
        // exhibition 1: one day × 2 m³ × 20 a day, quoted on the form and asked before paying
        waitFor { form.findViewById<TextView>(R.id.tv_money).text.toString() == "￥40.0" }
        // a lone point as the volume quotes nothing and is asked for again
        form.type(R.id.et_goods_bulk, ".")
        // With only "." as the volume, the form shows no price.
        assertEquals("--", form.findViewById<TextView>(R.id.tv_money).text.toString())
        form.findViewById<TextView>(R.id.tv_action).performClick()
        assertEquals("请输入货物体积", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_goods_bulk, "2")
        waitFor { form.findViewById<TextView>(R.id.tv_money).text.toString() == "￥40.0" }
        form.findViewById<TextView>(R.id.tv_action).performClick()
        // Balance in the pay way dialog asks for confirmation of the 40.00 amount.
        form.dialog("pay").findViewById<TextView>(R.id.tv_balance).performClick()
        // the user pays later, from the list
        val tip = form.dialog("tip")
        assertEquals("将扣除您的钱包余额40.00元，您确定要支付吗？", tip.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Cancelling leaves the order stored unpaid, and the form moves on to the list.
        tip.findViewById<TextView>(R.id.tv_cancel).performClick()
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val (paid, cancelled) = synchronized(TestServer.server.store) {
            // The wallet gets 100 to cover the 40 due.
            TestServer.server.store.find("users", user).addProperty("balance", 100.0)
            val order = stored("storageOrders", user).single()
            // The stored unpaid order and a copy of it: the first is paid from list row 0 and the
            // second cancelled from row 1.
            order to TestServer.server.store.insert("storageOrders", order.deepCopy())
        }

        val list = Robolectric.buildActivity(PickUpActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        list.row(0).findViewById<TextView>(R.id.tv_pay).performClick()
        list.dialog("pay").findViewById<TextView>(R.id.tv_balance).performClick()
        list.dialog("tip").findViewById<TextView>(R.id.tv_ok).performClick()
        // Paying from the list turns the state to 1, the state a free order starts with.
        waitFor { paid["state"].asInt == 1 }
        // 100 − 40 = 60.
        assertEquals(60.0, TestServer.server.store.find("users", user)["balance"].asDouble, 0.001)
        list.row(1).findViewById<TextView>(R.id.tv_cancel).performClick()
        list.dialog("cancel").findViewById<TextView>(R.id.tv_ok).performClick()
        waitForToast("取消成功")
        // A cancelled order is stored with state 5.
        assertEquals(5, cancelled["state"].asInt)
    }

    @Test
    fun storedGoodsGoOutInBatchesThroughTheStaffForm() {
        val (user, form) = storeGoods("展架")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        waitForToast("下单成功")
        // the warehouse took the goods in, with a photo
        val order = stored("storageOrders", user).single()
        order.addProperty("state", 2)
        // The detail screen's row 0 opens this photo.
        order.addProperty("imgUrl", "http://127.0.0.1/img/goods1.png")
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            android.content.Intent().putExtra("id", order["id"].asInt)).setup().get()
        // Tapping row 0 starts the image pager with the photo URL list in its URLS extra.
        detail.tapRow(0)
        assertEquals(listOf("http://127.0.0.1/img/goods1.png"),
            shadowOf(detail).nextStartedActivity.getStringArrayListExtra(ImagePagerActivity.URLS))

        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "申请出库" }
        detail.findViewById<TextView>(R.id.btn_action).performClick()
        // Here tv_ok of the out dialog leads to the batch form instead of sending the request.
        detail.dialog("out").findViewById<TextView>(R.id.tv_ok).performClick()
        val batch = detail.dialog("BatchFragment")
        batch.findViewById<TextView>(R.id.tv_outStack).performClick()
        // The batch form first needs a count.
        assertEquals("请输入货物数量", ShadowToast.getTextOfLatestToast())
        // Count 1 of the 4 stored, with 0.5 m³, 20 kg and a remark.
        listOf(R.id.et_num to "1", R.id.et_cargo_volume to "0.5", R.id.et_cargo_weight to "20", R.id.et_remark to "先出一件")
            .forEach { batch.findViewById<EditText>(it.first).setText(it.second) }
        batch.findViewById<TextView>(R.id.tv_outStack).performClick()

        waitForToast("提交成功")
        assertEquals(3, order["state"].asInt)
        // The batch is stored as one child of the order with outGoodsNum 1, and the detail then
        // shows 1件 gone out.
        assertEquals(1, order.getAsJsonArray("orderStorageChild").single().asJsonObject["outGoodsNum"].asInt)
        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "出库中" }
        assertEquals("1件", detail.findViewById<TextView>(R.id.tv_outed_num).text.toString())
    }
}
