/*
 * Exercises the warehouse screens under Robolectric against a test server and store, set up by
 * StaffWork.staff() before each test. Goods-in runs through CargoEntryActivity, built by entry:
 * orderId 0 gives an empty form, and any other id loads that stored order. The commit button's
 * label shows the stage reached, so tests wait for it before pressing. Test orders are mostly deep
 * copies of stored order 101 with a changed state or payMoney, inserted so each test owns its
 * rows. The overview tabs, the scanner, batch stock-out and search are also covered.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.SelectPhotoActivity
import com.calrador.testing.Gallery
import com.calrador.testing.TestServer
import com.calrador.user.network.HttpManager as CustomerHttp
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.workbench.StaffWork
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() = StaffWork.staff()

    /**
     * The hall from StaffWork.hall() goes in every intent, and orderId selects an empty form (0)
     * or an existing order.
     */
    private fun entry(orderId: Int = 0) = Robolectric.buildActivity(CargoEntryActivity::class.java,
            Intent().putExtra("room", StaffWork.hall()).putExtra("orderId", orderId)).setup().get()

    private fun CargoEntryActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Fills every field the commit checks, in form order. The hall is set directly on its
     * TextView, without the hall picker.
     */
    private fun CargoEntryActivity.fill(phone: String) {
        type(R.id.tv_cargo_name, "展柜"); type(R.id.tv_cargo_count, "3"); type(R.id.tv_cargo_volume, "2.5")
        type(R.id.tv_cargo_weight, "120"); type(R.id.tv_logistics_business, "德邦物流"); type(R.id.tv_logistics_order_number, "DB20260001")
        type(R.id.tv_exhibit_business_name, "华东展装"); type(R.id.tv_contact_phone, phone)
        findViewById<TextView>(R.id.tv_pavilion_number).text = "1号馆"
        type(R.id.tv_exhibit_number, "1A08"); type(R.id.et_repository_number, "B-02")
    }

    /** The add tile opens the picker; the photo picked is uploaded on commit. */
    private fun CargoEntryActivity.pickPhoto() {
        Gallery.install()
        // The RecyclerView is measured and laid out so position 0 gets a view holder; without a
        // layout, findViewHolderForAdapterPosition returns null.
        findViewById<RecyclerView>(R.id.recyclerView).run { measure(0, 0); layout(0, 0, 1080, 400); findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val asked = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectPhotoActivity::class.java, asked.intent).setup().get()
        Gallery.pick(picker)
        // The picker's own result intent is handed back, so the picked photo travels exactly as
        // the picker packed it.
        shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun goodsInByHandIsStoredAndConfirmed() {
        val activity = entry()
        assertEquals("请选择货物类型", activity.findViewById<TextView>(R.id.tv_cargo_type).hint.toString())
        activity.fill("13800001111")
        // a photo of the goods
        activity.pickPhoto()
        // btnCommit is called directly with the button view, not through a click.
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        // the form's own button also reads 确定: wait for the success dialog before confirming
        assertTrue(waitFor { StaffWork.findText(activity, "入库成功") != null })
        click(activity, "确定")
        // single fails on zero or more than one match, so the logistics number must be unique in
        // the store.
        val order = StaffWork.store().list("storageOrders").map { it.asJsonObject }.single { it["logisticsNumber"].asString == "DB20260001" }
        assertEquals(1, order["state"].asInt)
        // one day × 2.5 m³ × the exhibition's 20 a day, as the customer's quote prices it
        assertEquals(50.0, order["money"].asDouble, 0.001)
        // The image URL must point at the test server and serve non-empty bytes, so the photo
        // really went up.
        assertTrue(order["imgUrl"].asString.startsWith(TestServer.server.baseUrl()) && URL(order["imgUrl"].asString).readBytes().isNotEmpty())
        // the detail of the new order loads: confirm goods-in with the warehouse number
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "确认入库" })
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        assertTrue(waitFor { order["state"].asInt == 2 })
        // its fee is due on the way out: the payment opens for the new order itself
        click(activity, "确定")
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "出库" })
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        click(activity, "出库")
        click(activity, "确定")
        click(activity, "现金")
        // Paying in cash starts the next screen with the new order's own id.
        assertEquals(order["id"].asInt, shadowOf(activity).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun aCustomersOrderIsTakenInWithAPhotoAndPricedAsQuoted() {
        val now = System.currentTimeMillis()
        // 86_400_000 ms is one day, so the two timestamps passed are two days apart.
        val id = CustomerHttp.createWarehouseOrder(1, 1, 1, 4, "星火展览", "展柜", "展品", "13900000001", now + 2 * 86_400_000L, now,
                "德邦物流", "DB20269999", "", "1A01", 80.0, 2.0, "星火展览").blockingFirst().data!!.get("id").asInt
        // User 1 is given a balance of 1000 so the booked fee can be paid from it in the next
        // call.
        StaffWork.store().find("users", 1).addProperty("balance", 1000.0)
        CustomerHttp.payByBalance(id, 4).blockingFirst()
        val order = StaffWork.store().find("storageOrders", id)
        // two days × 2 m³ × 20 a day paid
        assertEquals(80.0, order["money"].asDouble, 0.001)
        val activity = entry(id)
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "确认入库" })
        activity.pickPhoto()
        // Only the volume and warehouse number change before confirming goods-in; the photo is
        // picked first so it is part of that commit.
        activity.type(R.id.tv_cargo_volume, "2.5")
        activity.type(R.id.et_repository_number, "B-09")
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        assertTrue(waitFor { order["state"].asInt == 2 })
        assertTrue(order["imgUrl"].asString.startsWith(TestServer.server.baseUrl()))
        // measured 2.5 m³ for the booked two days: 100, of which 20 is still due
        assertEquals(100.0, order["money"].asDouble, 0.001)
        assertEquals(20.0, order["payMoney"].asDouble, 0.001)
    }

    @Test
    fun goodsInChecksEachField() {
        val activity = entry()
        // each field in turn is refused empty, then filled
        listOf(R.id.tv_cargo_name to "请填写货物名称", R.id.tv_cargo_count to "请填写货物数量", R.id.tv_cargo_volume to "请填写货物体积",
                R.id.tv_cargo_weight to "请填写货物重量", R.id.tv_logistics_business to "请填写物流商", R.id.tv_logistics_order_number to "请填写物流单号",
                R.id.tv_exhibit_business_name to "请填写展商名称", R.id.tv_contact_phone to "请填写正确的电话号码").forEach { (field, refusal) ->
            activity.btnCommit(activity.findViewById(R.id.btn_commit))
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
            activity.type(field, if (field == R.id.tv_contact_phone) "13800001111" else "2")
        }
        // The hall, stall number and warehouse number are checked after the typed fields, in that
        // order.
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        assertEquals("请选择展馆", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.tv_pavilion_number).text = "1号馆"
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        assertEquals("请填写展位号", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.tv_exhibit_number, "1A08")
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        assertEquals("请填写仓库编码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidGoodsGoOutWhole() {
        // A copy of order 101 with nothing left to pay and isRead 0; insert returns the stored
        // object, which is read again below.
        val order = StaffWork.store().insert("storageOrders", StaffWork.store().find("storageOrders", 101).deepCopy().apply { addProperty("payMoney", 0.0); addProperty("isRead", 0) })
        val activity = entry(order["id"].asInt)
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "出库" })
        // Opening the order marks it read.
        assertEquals(1, order["isRead"].asInt)
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        click(activity, "出库")
        // With nothing due, stock-out goes straight to state 4 with the success toast, without a
        // payment step.
        assertTrue(waitFor { order["state"].asInt == 4 && ShadowToast.getTextOfLatestToast() == "出库成功" })
    }

    @Test
    fun stockOutWithFeesDueAsksForPaymentFirst() {
        // Order 101 still owes fees, so stock-out leads to a cash payment of 120 and the order
        // stays at state 2.
        val activity = entry(101)
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "出库" })
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        click(activity, "出库")
        click(activity, "确定")
        click(activity, "现金")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CommitSuccessRemarkActivity::class.java.name, next.component!!.className)
        assertEquals(120.0, next.getDoubleExtra("price", 0.0), 0.001)
        assertEquals(2, StaffWork.store().find("storageOrders", 101)["state"].asInt)
    }

    @Test
    fun anUnpaidOrderGoesToPaymentOrIsCancelled() {
        // A copy of order 101 set to state 0, which the screen shows as waiting for payment.
        val order = StaffWork.store().find("storageOrders", 101).deepCopy().apply { addProperty("state", 0) }
        val activity = entry(StaffWork.store().insert("storageOrders", order)["id"].asInt)
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.btn_commit).text == "去支付" })
        activity.btnCommit(activity.findViewById(R.id.btn_commit))
        click(activity, "现金")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CommitSuccessRemarkActivity::class.java.name, next.component!!.className)
        assertEquals(order["id"].asInt, next.getIntExtra("id", 0))
        // The payment screen gets the order's id and its payMoney as the price.
        assertEquals(order["payMoney"].asDouble, next.getDoubleExtra("price", 0.0), 0.001)
        // a screen already left is not finished again by a later payment
        val left = Robolectric.buildActivity(CargoEntryActivity::class.java, activity.intent).setup().destroy().get()
        // The pay notice here carries 4.
        ObserverManager.getInstance().notifyObserver("pay", 4)
        assertFalse(left.isFinishing)
        // After the payment attempt the order can still be cancelled; with the dialog confirmed,
        // the state becomes 5.
        click(activity, "取消订单")
        click(activity, "确定")
        assertTrue(waitFor { order["state"].asInt == 5 })
    }

    @Test
    fun overviewTabsListTheHallsOrdersOfTheirState() {
        // Extra copies in states 1 and 4 are inserted so those tabs have rows too.
        for (state in listOf(1, 4)) StaffWork.store().insert("storageOrders", StaffWork.store().find("storageOrders", 101).deepCopy().apply { addProperty("state", state) })
        val overview = Robolectric.buildActivity(RepositoryCountActivity::class.java, Intent().putExtra("room", StaffWork.hall()).putExtra("state", 0)).setup().get()
        // Finds the list fragment whose "type" argument equals the tab index, and counts the rows
        // its adapter holds.
        fun shown(type: Int) = overview.supportFragmentManager.fragments.filterIsInstance<RepositoryListFragment>()
                .first { it.arguments!!.getInt("type") == type }.mSwipeRefreshLayout.mRecyclerView.adapter!!.itemCount
        // 全部, 待入库, 已入库, 出库中 (what can go out: in stock or leaving), 已出库; a page holds 10
        for ((type, states) in listOf(0 to 0..5, 1 to 1..1, 2 to 2..2, 3 to 2..3, 4 to 4..4)) {
            overview.findViewById<TabLayout>(R.id.tabs).getTabAt(type)!!.select()
            val expected = minOf(10, StaffWork.store().list("storageOrders").map { it.asJsonObject }.count { it["venueShopId"].asInt == 1 && it["state"].asInt in states })
            assertTrue(waitFor { shown(type) == expected })
        }
    }

    /** The staff member picks scanning in the goods-in dialog and the scanner returns the code. */
    private fun scan(manager: RepositoryManagerActivity, code: String) {
        // onItemSlect is called with 2 and the scan label, as the dialog's item callback would be
        // called.
        manager.onItemSlect(2, "扫码")
        val scanner = shadowOf(manager).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scanner.component!!.className)
        // The scanner is answered with the code in the "result" extra, the same extra
        // CaptureActivity returns.
        shadowOf(manager).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("result", code))
    }

    @Test
    fun scannedCodesOpenTheOrderOrAreRefused() {
        val capture = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        capture.etCode.setText("SF1234567890")
        click(capture, "确定")
        // A code typed into the scanner by hand comes back in the "result" extra, so the scanner's
        // own output feeds the manager.
        val code = shadowOf(capture).resultIntent.getStringExtra("result")
        val manager = Robolectric.buildActivity(RepositoryManagerActivity::class.java,
                Intent().putExtra("room", StaffWork.hall())).setup().get()
        scan(manager, code)
        assertTrue(waitFor { shadowOf(manager).peekNextStartedActivity() != null })
        // That code is expected to resolve to order 101 and open it by orderId.
        assertEquals(101, shadowOf(manager).nextStartedActivity.getIntExtra("orderId", 0))
        val foreign = "https://x.cn/?source=calrador&userType=2&qrType=1&id=9"
        // A code of the right shape for another source is refused with the cannot-recognise toast,
        // and no order opens.
        scan(manager, foreign)
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidGoodsGoOutTogetherAndAreFoundBySearch() {
        val store = StaffWork.store()
        // Two unpaid-free copies of order 101, numbered YT00001 and YT00002 so the search below
        // can pick one out.
        val orders = (1..2).map { n ->
            store.insert("storageOrders", store.find("storageOrders", 101).deepCopy().apply {
                addProperty("payMoney", 0.0); addProperty("logisticsNumber", "YT0000$n")
            })
        }
        val batch = Robolectric.buildActivity(BatchOutRepositoryListActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        val list = batch.mSwipeRefreshLayout.mRecyclerView
        assertTrue(waitFor { list.adapter!!.itemCount >= 2 })
        // A tall layout gives both rows a view holder, so their checkboxes can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // The first two positions are expected to hold the two inserted orders, since both are
        // then asserted to reach state 4.
        for (position in 0..1) list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.checkbox).performClick()
        click(batch, "出库")
        click(batch, "确定")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "出库成功" })
        assertEquals(listOf(4, 4), orders.map { it["state"].asInt })

        val query = Robolectric.buildActivity(QueryCargoActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        waitFor { query.findViewById<EditText>(R.id.et_search) != null }
        // onEditorAction is given the field's own IME action, masked from imeOptions, which fires
        // the search as the keyboard's action key would.
        query.findViewById<EditText>(R.id.et_search).apply { assertEquals("搜索", hint.toString()); setText("YT00002"); onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION) }
        assertTrue(waitFor {
            // Searching YT00002 must give exactly one result fragment holding one row.
            query.supportFragmentManager.fragments.filterIsInstance<QueryResultFragment>().singleOrNull()
                    ?.mSwipeRefreshLayout?.mRecyclerView?.adapter?.itemCount == 1
        })
    }
}
