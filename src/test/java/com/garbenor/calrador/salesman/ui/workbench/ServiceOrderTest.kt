/*
 * Drives the venue-dynamics, equipment-rental and site-operation screens under Robolectric against
 * the TestServer store. Each test signs a staff member in through StaffWork.staff and builds an
 * activity from an intent carrying a hall or an entity. It then fills fields and either calls a
 * screen's handler directly or clicks visible text. It waits on the main looper until a toast
 * appears or a stored record changes. Assertions read the server's store afterwards, and some
 * tests poll the very object insert returned, so they rely on the server updating that object in
 * place.
 */
package com.garbenor.calrador.salesman.ui.workbench

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.calrador.testing.Looks
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.entity.siteService.SceneOrder
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.AddOrderActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentListActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentManageActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentManageFragment
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentOrderInfoActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.HeavyEquipmentTypeActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.SelectEquipmentActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.AddSiteOrderActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteOperationActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteOrderDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.EnterCartDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.VenueDynamicsActivity
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_add_site_order.*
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

/** Venue dynamics, equipment rental and on-site operation orders. */
@RunWith(RobolectricTestRunner::class)
class ServiceOrderTest {

    @Test
    fun venueDynamicsCountTheHallsVehiclesAndADiscountIsAdded() {
        // The default isCharge of 1 is used here; other tests pass 2.
        StaffWork.staff()
        // The hall is room 1 "1号馆", and the uncounted-vehicle label only reads "1辆" once the
        // server has answered.
        val venue = Robolectric.buildActivity(VenueDynamicsActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        // waitFor gives up after 100 rounds of idling and 50 ms sleeps, about 5 seconds, and
        // returns false, so assertTrue turns a timeout into a failure.
        assertTrue(waitFor { venue.findViewById<TextView>(R.id.tv_current_un_print_cart).text == "1辆" })
        // Only the id and state of accreditation 103 are supplied, so the screen has to load the
        // rest, and the driver phone waited on next shows that load has finished.
        val detail = Robolectric.buildActivity(EnterCartDetailsActivity::class.java,
                Intent().putExtra("orderAccreditation", OrderAccreditation().apply { id = 103; state = 4 })).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        // The click handler is called directly with the button view instead of going through a
        // click on it.
        detail.btnConfirm(detail.findViewById(R.id.btn_confirm))
        // The result is ignored: this only gives the dialog with "确定" time to appear.
        waitFor { StaffWork.findText(detail, "确定") != null }
        // The !! fails the test if addDiscountFragment is not showing at this point.
        detail.supportFragmentManager.findFragmentByTag("addDiscountFragment")!!.view!!.findViewById<EditText>(R.id.et_discount_time).setText("2")
        detail.supportFragmentManager.findFragmentByTag("addDiscountFragment")!!.view!!.findViewById<TextView>(R.id.tv_confirm).performClick()
        click(detail, "确定")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "添加成功" })
        // The stored couponTime of 2.0 comes from the "2" typed into the discount field.
        assertEquals(2.0, StaffWork.store().find("accreditationOrders", 103)["couponTime"].asDouble, 0.001)
    }

    @Test
    fun equipmentOrderChecksItsUserAndPhoneThenIsPriced() {
        // isCharge 2 is passed instead of the default 1, and the order price asserted below is
        // made under it.
        StaffWork.staff(isCharge = 2)
        val activity = Robolectric.buildActivity(AddOrderActivity::class.java, Intent()
                .putExtra("equipment", Equipment().apply { id = 1; type = 1 }).putExtra("room", StaffWork.hall())).setup().get()
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_equipment_name).text.isNotEmpty() })
        // With every field empty, the first check to fail is the user name, giving "请输入使用人".
        activity.btnCommit(activity.findViewById(R.id.tv_equipment_name))
        assertEquals("请输入使用人", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.tv_use_user).setText("张三")
        // A five-digit number is rejected by the phone check, while the eleven-digit one set below
        // passes.
        activity.findViewById<EditText>(R.id.tv_contact_phone).setText("12345")
        activity.btnCommit(activity.findViewById(R.id.tv_equipment_name))
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.tv_contact_phone).setText("13912345678")
        activity.btnCommit(activity.findViewById(R.id.tv_equipment_name))
        click(activity, "确定")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "订单添加成功" })
        // Orders are appended, so the last stored equipment order is the one just made.
        val order = StaffWork.store().list("equipmentOrders").last().asJsonObject
        assertEquals("张三", order["contacts"].asString)
        assertEquals(10.0, order["orderMoney"].asDouble, 0.001)
        // a screen already left is not finished again by a later payment
        val left = Robolectric.buildActivity(AddOrderActivity::class.java, activity.intent).setup().destroy().get()
        // The notification goes through the ObserverManager singleton, and the destroyed screen
        // built above must not react to it.
        ObserverManager.getInstance().notifyObserver("pay", 2)
        assertFalse(left.isFinishing)
        // The detail screen is opened by the id the server gave the new order.
        val detail = Robolectric.buildActivity(EquipmentOrderInfoActivity::class.java, Intent().putExtra("equipmentOrderId", order["id"].asInt)).setup().get()
        click(detail, "取消订单")
        click(detail, "确定")
        // The check polls the stored order object itself until the cancel sets its state to 10.
        assertTrue(waitFor { order["state"].asInt == 10 && ShadowToast.getTextOfLatestToast() == "取消成功" })
    }

    @Test
    fun lightEquipmentUnitIsChosenStartedThenTakenBackWithADiscount() {
        StaffWork.staff()
        // The order starts in state 3 with orderMoney 200 and no unit number, so starting it first
        // requires a unit to be picked.
        val order = StaffWork.store().insert("equipmentOrders", JsonObject().apply {
            addProperty("equipmentId", 1); addProperty("equipmentName", "手推车"); addProperty("orderType", 1); addProperty("state", 3)
            addProperty("exhibitionId", 1); addProperty("venueShopId", 1); addProperty("contacts", "张三"); addProperty("price", 10.0)
            addProperty("times", 30); addProperty("orderMoney", 200.0); addProperty("payMoney", 0.0); addProperty("startTime", 0); addProperty("endTime", 0)
        })
        val detail = Robolectric.buildActivity(EquipmentOrderInfoActivity::class.java, Intent().putExtra("equipmentOrderId", order["id"].asInt)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_use_user).text == "张三" })
        detail.btnCommit(detail.findViewById(R.id.tv_use_user))
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast())
        assertEquals("请选择设备编号", detail.findViewById<TextView>(R.id.et_equipment_number).hint.toString())
        detail.findViewById<TextView>(R.id.et_equipment_number).performClick()
        // The tap starts SelectEquipmentActivity for a result, and the captured request carries
        // the intent and request code used to answer it.
        val units = shadowOf(detail).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectEquipmentActivity::class.java, units.intent).setup().get()
        tapFirst(select.mSwipeRefreshLayout.mRecyclerView)
        // The picker's result intent is delivered with the original request intent, so the detail
        // screen matches it to its own request code.
        shadowOf(detail).receiveResult(units.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)
        detail.btnCommit(detail.findViewById(R.id.tv_use_user))
        // latest = true puts every wheel on its last non-empty row, the bound "now", before
        // pressing OK.
        StaffWork.chooseTime(detail, latest = true)
        assertTrue(waitFor { order["state"].asInt == 4 })
        // "CC-001" is the unit behind the first row the picker showed.
        assertEquals("CC-001", order["equipmentNum"].asString)
        // A condition that never holds runs the looper for the full 100 rounds, about 5 seconds,
        // so pending work settles before the return step.
        waitFor { false }
        detail.btnCommit(detail.findViewById(R.id.tv_use_user))
        // The return time takes the wheels' first rows and is then followed by the discount step.
        StaffWork.chooseTime(detail, latest = false)
        click(detail, "添加优惠")
        waitFor { detail.supportFragmentManager.findFragmentByTag("addDiscountFragment")?.view != null }
        detail.supportFragmentManager.findFragmentByTag("addDiscountFragment")!!.view!!.apply {
            // A discount of 30 in time and 5 in money is entered, and only the money figure is
            // checked against couponMoney below.
            findViewById<EditText>(R.id.et_discount_time).setText("30"); findViewById<EditText>(R.id.et_discount_money).setText("5")
            findViewById<TextView>(R.id.tv_confirm).performClick()
        }
        // State 6 together with "已完成服务" marks the service as finished after the discount was
        // confirmed.
        assertTrue(waitFor { order["state"].asInt == 6 && ShadowToast.getTextOfLatestToast() == "已完成服务" })
        assertEquals(5.0, order["couponMoney"].asDouble, 0.001)
    }

    @Test
    fun equipmentOrderTabsListTheirStatesAndSiteOrdersTheirHall() {
        StaffWork.staff()
        // Two orders in state 3 and one in state 6 are added for exhibition 1, hall 1.
        for (state in listOf(3, 3, 6)) StaffWork.store().insert("equipmentOrders", JsonObject().apply {
            addProperty("exhibitionId", 1); addProperty("venueShopId", 1); addProperty("state", state); addProperty("equipmentName", "手推车")
        })
        // Counts are taken from everything in the store, including records seeded elsewhere,
        // instead of assuming exactly these three.
        val orders = StaffWork.store().list("equipmentOrders").map { it.asJsonObject }
        val manage = Robolectric.buildActivity(EquipmentManageActivity::class.java).setup().get()
        // The page is found by its "type" argument, and first throws if the pager has not created
        // that page yet.
        fun shown(type: Int) = manage.supportFragmentManager.fragments.filterIsInstance<EquipmentManageFragment>()
                .first { it.arguments!!.getInt("type") == type }.mSwipeRefreshLayout.mRecyclerView.adapter!!.itemCount
        assertTrue(waitFor { shown(0) == orders.size })
        // Switching to page 1 makes its fragment exist, so shown(1) can find it.
        manage.findViewById<android.support.v4.view.ViewPager>(R.id.view_pager).currentItem = 1
        // Tab 1 must list exactly the orders in state 3.
        assertTrue(waitFor { shown(1) == orders.count { it["state"].asInt == 3 } })
        // the site orders of one hall
        StaffWork.store().insert("sceneOrders", JsonObject().apply { addProperty("exhibitionId", 1); addProperty("venueShopId", 2); addProperty("state", 1) })
        val site = Robolectric.buildActivity(SiteOperationActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        assertTrue(waitFor { site.mSwipeRefreshLayout.mRecyclerView.adapter!!.itemCount ==
                StaffWork.store().list("sceneOrders").count { it.asJsonObject["venueShopId"].asInt == 1 } })
    }

    @Test
    fun heavyEquipmentIsPickedByItsKindThenNeedsAStartAndHours() {
        StaffWork.staff(isCharge = 2)
        // A type of 2 together with the hall opens the list of heavy-equipment kinds.
        val kinds = Robolectric.buildActivity(HeavyEquipmentTypeActivity::class.java, Intent().putExtra("room", StaffWork.hall()).putExtra("type", 2)).setup().get()
        tapFirst(kinds.mSwipeRefreshLayout.mRecyclerView)
        // Each screen is built from the intent the previous one started, following the real
        // navigation chain.
        val list = Robolectric.buildActivity(EquipmentListActivity::class.java, shadowOf(kinds).nextStartedActivity).setup().get()
        tapFirst(list.mSwipeRefreshLayout.mRecyclerView)
        val add = Robolectric.buildActivity(AddOrderActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The first equipment of the first kind is named "3吨叉车".
        assertTrue(waitFor { add.findViewById<TextView>(R.id.tv_equipment_name).text == "3吨叉车" })
        add.findViewById<EditText>(R.id.tv_use_user).setText("张三")
        add.findViewById<EditText>(R.id.tv_contact_phone).setText("13912345678")
        add.btnCommit(add.findViewById(R.id.tv_equipment_name))
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        add.findViewById<android.view.View>(R.id.ll_start_time).performClick()
        // latest = false keeps the wheels on their first rows, then presses OK.
        StaffWork.chooseTime(add, latest = false)
        add.btnCommit(add.findViewById(R.id.tv_equipment_name))
        assertEquals("请选择使用时长", ShadowToast.getTextOfLatestToast())
        add.findViewById<android.view.View>(R.id.ll_use_time).performClick()
        waitFor { add.supportFragmentManager.findFragmentByTag("useTimeDialog")?.view != null }
        // tv_ok accepts the duration the dialog opens with, with no row changed.
        add.supportFragmentManager.findFragmentByTag("useTimeDialog")!!.view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        add.btnCommit(add.findViewById(R.id.tv_equipment_name))
        click(add, "确定")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "订单添加成功" })
        // 150 a 60 minutes, for the one hour chosen
        assertEquals(150.0, StaffWork.store().list("equipmentOrders").last().asJsonObject["orderMoney"].asDouble, 0.001)
    }

    /**
     * Waits for rows to arrive and then taps the first one.
     */
    private fun tapFirst(rows: RecyclerView) {
        assertTrue(waitFor { rows.adapter!!.itemCount > 0 })
        // A RecyclerView that was never measured and laid out has no view holders, and without
        // this pass the !! below would throw.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun siteOrderNeedsAServiceThenIsStoredWithItsPrice() {
        StaffWork.staff(isCharge = 2)
        val add = Robolectric.buildActivity(AddSiteOrderActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        val services = add.findViewById<RecyclerView>(R.id.rv_service_type)
        // The form offers exactly two service types from the server.
        assertTrue(waitFor { services.adapter!!.itemCount == 2 })
        // the form's own weight field, not the one of the same id in each service row
        val form = services.parent as android.view.ViewGroup
        (0 until form.childCount).map { form.getChildAt(it) }.first { it.id == R.id.ll_cargo_weight }
                .findViewById<EditText>(R.id.et_cargo_weight).setText("10")
        add.et_company_name.setText("示例公司")
        add.et_input_contact_person.setText("赵六"); add.et_contact_phone.setText("13811112222")
        // a picker cancelled before it has moved to now leaves nothing behind
        add.ll_reservation_time.performClick()
        waitFor { add.supportFragmentManager.findFragmentByTag("ChooseDateTimeDialog")?.view != null }
        add.supportFragmentManager.findFragmentByTag("ChooseDateTimeDialog")!!.view!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        // The paused main looper's clock is moved ahead 600 ms, so tasks that the cancel posted
        // with a delay run before the picker is opened again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        add.ll_reservation_time.performClick()
        waitFor { add.supportFragmentManager.findFragmentByTag("ChooseDateTimeDialog")?.view != null }
        add.supportFragmentManager.findFragmentByTag("ChooseDateTimeDialog")!!.view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        // The store's size is taken before this first commit, when no service has been chosen.
        val before = StaffWork.store().list("sceneOrders").size()
        add.commitOrder(add.et_cargo_weight)
        click(add, "确定")
        // This gives a possible server call its full wait, so the unchanged count below is not
        // just a call that hasn't finished.
        waitFor { false }
        assertEquals(before, StaffWork.store().list("sceneOrders").size())
        // The same layout pass as in tapFirst is needed before the first row's holder exists.
        services.measure(0, 0); services.layout(0, 0, 1000, 2000)
        val row = services.findViewHolderForAdapterPosition(0)!!.itemView
        val service = row.findViewById<TextView>(R.id.rb_service_type)
        val unchosen = Looks.mark(service)
        service.performClick()
        // The value Looks.mark gives for the service view must change with the tap that chooses
        // it.
        assertNotEquals(unchosen, Looks.mark(service))
        // The weight is entered in the chosen service's own row, in addition to the form's field.
        row.findViewById<EditText>(R.id.et_cargo_weight).setText("10")
        add.commitOrder(add.et_cargo_weight)
        click(add, "确定")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "提交成功" })
        val order = StaffWork.store().list("sceneOrders").last().asJsonObject
        assertEquals("赵六", order["contacts"].asString)
        // The stored orderMoney of 15.0 is the price the server set for this service and weight.
        assertEquals(15.0, order["orderMoney"].asDouble, 0.001)
        // Like the equipment test, a screen that has already been destroyed must ignore the later
        // "pay" notification.
        val left = Robolectric.buildActivity(AddSiteOrderActivity::class.java, add.intent).setup().destroy().get()
        ObserverManager.getInstance().notifyObserver("pay", 3)
        assertFalse(left.isFinishing)
    }

    @Test
    fun siteOrderNeedsItsCargoAndAPaidOrderStarts() {
        StaffWork.staff()
        val add = Robolectric.buildActivity(AddSiteOrderActivity::class.java, Intent().putExtra("room", StaffWork.hall())).setup().get()
        // The full wait lets the screen's load settle before the empty-weight commit.
        waitFor { false }
        add.commitOrder(add.findViewById(R.id.et_cargo_weight))
        // The form's cargo weight is still empty, so the commit stops with "请输入货物重量".
        assertEquals("请输入货物重量", ShadowToast.getTextOfLatestToast())
        val order = JsonObject().apply {
            addProperty("exhibitionId", 1); addProperty("venueShopId", 1); addProperty("venueShopName", "1号馆")
            addProperty("contacts", "赵六"); addProperty("contactNumber", "13811112222"); addProperty("orderMoney", 60.0)
            addProperty("payMoney", 0.0); addProperty("state", 3); add("serverList", JsonArray())
        }
        // insert returns the record with the id the store assigned, and that id is passed on to
        // the detail screen.
        val id = StaffWork.store().insert("sceneOrders", order)["id"].asInt
        // the list's row may still say awaiting payment, which hides the button from this user
        val listed = SceneOrder().apply { this.id = id; state = 2; userType = 1 }
        // The stale SceneOrder says state 2, so the button only shows once the screen has loaded
        // the stored state 3.
        val detail = Robolectric.buildActivity(SiteOrderDetailsActivity::class.java, Intent().putExtra("sceneOrder", listed)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.btn_commit).run { visibility == android.view.View.VISIBLE && text.toString() == "开始服务" } })
        // The handler is called directly with the button view.
        detail.onBtnClick(detail.findViewById(R.id.btn_commit))
        click(detail, "确定")
        // Starting the service moves the stored order from state 3 to state 4.
        assertTrue(waitFor { order["state"].asInt == 4 })
    }
}
