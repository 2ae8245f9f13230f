/*
 * Drives the license screens end to end under Robolectric against a TestServer whose store the
 * tests seed and inspect directly. Before each test, signIn starts the server, inserts a user with
 * a balance of 1000 and saves its id in SPUtils. The declaration and license helpers then insert
 * records tied to that user. Each test builds an activity and taps views and dialogs. It pumps the
 * main looper with waitFor until the asynchronous answer shows, then asserts on the screen, the
 * next started intent, toasts or the stored records.
 */
package com.calrador.user.ui.license

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.amap.api.maps.model.LatLng
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CarReport
import com.calrador.user.ui.mine.withText
import com.google.gson.JsonObject
import com.umeng.socialize.ShareAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LicenseJobsTest {
    /**
     * A getter rather than a stored value, so each use reads TestServer.server at that moment,
     * after signIn has started it.
     */
    private val store get() = TestServer.server.store
    private var userId = 0
    /**
     * One day ahead in milliseconds (86400000 = 24 × 60 × 60 × 1000), so attendance times in the
     * seeded records lie in the future.
     */
    private val tomorrow = System.currentTimeMillis() + 86400000

    @Before
    fun signIn() {
        TestServer.start()
        // insert returns the stored record, and its id is read back from it. The 1000 balance is
        // what the wallet payment test draws down to 540.
        userId = store.insert("users", JsonObject().apply { addProperty("phone", "13900000002"); addProperty("balance", 1000.0) })
            .get("id").asInt
        SPUtils.instance().put("userId", userId).apply()
    }

    /**
     * Idles the main looper, checks the condition and sleeps 50 ms, up to 100 times (about five
     * seconds of sleep), so that main-thread callbacks for answers from other threads get run. If
     * the condition never holds it throws, which fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /**
     * Waits until the dialog fragment with this tag has a view, because it is shown through a
     * fragment transaction that runs on the looper. Then it clicks the button (tv_ok unless given)
     * and idles once more, so work posted by the click runs before the caller continues.
     */
    private fun FragmentActivity.clickDialog(tag: String, button: Int = R.id.tv_ok) {
        waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A declaration as the declare screen stores it, through the server. */
    private fun declaration(): JsonObject = store.insert("declarations", JsonObject().apply {
        // orderType is 2 here, against 1 in license(). The declaration carries no state or prices,
        // and the apply test later expects the new order to have them.
        addProperty("userId", userId); addProperty("exhibitionId", 1); addProperty("exhibitionName", "国际工业博览会")
        addProperty("venueShopId", 1); addProperty("venueShopName", "1号馆"); addProperty("companyName", "示例公司")
        addProperty("boothNumber", "1A01"); addProperty("carType", "展品"); addProperty("carLong", "4.2米"); addProperty("carColor", "蓝色")
        addProperty("licensePlate", "沪A12345"); addProperty("vehicleOwner", "王五"); addProperty("driverName", "赵六")
        addProperty("driverPhone", "13900000003"); addProperty("attendanceTime", tomorrow); addProperty("orderType", 2)
    })

    /**
     * Inserts a license order in the given state and returns its id. Its payMoney of 230 equals
     * the deposit of 200 plus the maintenance price of 30.
     */
    private fun license(state: Int): Int = store.insert("accreditationOrders", JsonObject().apply {
        addProperty("userId", userId); addProperty("exhibitionId", 1); addProperty("exhibitionName", "国际工业博览会")
        addProperty("venueShopId", 1); addProperty("companyName", "示例公司"); addProperty("carLong", "4.2米")
        addProperty("licensePlate", "沪B54321"); addProperty("driverName", "赵六"); addProperty("driverPhone", "13900000003")
        addProperty("vehicleOwner", "王五"); addProperty("carColor", "蓝色"); addProperty("carType", "展品"); addProperty("carTypes", "厢式货车")
        addProperty("attendanceTime", tomorrow); addProperty("orderType", 1); addProperty("state", state); addProperty("payMoney", 230.0)
        addProperty("deposit", 200.0); addProperty("orderMaintenancePrice", 30.0)
    }).get("id").asInt

    @Test
    fun declaredVehicleDetailLeadsToAChargedLicenseThenPayment() {
        val declared = declaration().get("id").asInt
        // The declaration id goes in the id extra. setup() takes the activity through create,
        // start and resume, so it begins loading.
        val detail = Robolectric.buildActivity(ReportDetailActivity::class.java, Intent().putExtra("id", declared)).setup().get()
        // report stays null until the detail answer arrives, so the plate can only be checked
        // after this wait.
        waitFor { detail.report != null }
        assertEquals("沪A12345", detail.findViewById<TextView>(R.id.tv_car_num).text.toString())
        detail.findViewById<View>(R.id.btn_action).performClick()
        // The apply screen is built from the intent the detail button started, so it opens with
        // whatever extras the detail screen put there.
        val apply = Robolectric.buildActivity(MakeLicenseActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        apply.findViewById<View>(R.id.tv_agree).performClick()
        apply.findViewById<View>(R.id.tv_action).performClick()
        // Submitting with the agreement ticked but no vehicle type chosen is refused with this
        // toast.
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast())

        apply.findViewById<View>(R.id.tv_car_type).performClick()
        // The type dialog is confirmed with its preselected entry, which the next line expects to
        // fill tv_car_type.
        apply.clickDialog("type")
        assertEquals("厢式货车", apply.findViewById<TextView>(R.id.tv_car_type).text.toString())
        apply.findViewById<View>(R.id.tv_action).performClick()
        // Submitting goes through two dialogs in order: the tip confirmation, then the success
        // dialog, whose confirm starts the payment screen.
        apply.clickDialog("tip")
        apply.clickDialog("success")
        assertEquals(PayLicenseActivity::class.java.name, shadowOf(apply).nextStartedActivity.component!!.className)
        // The last accreditationOrders record is the one just created. It must be linked to the
        // declaration, be in state 1 and be charged 230, the same 200 + 30 that the license helper
        // stores.
        val stored = store.list("accreditationOrders").last().asJsonObject
        assertEquals(declared, stored.get("orderDeclareId").asInt)
        assertEquals(1, stored.get("state").asInt)
        assertEquals(230.0, stored.get("payMoney").asDouble, 0.001)
    }

    @Test
    fun licenseWaitingForPaymentIsModifiedThenCancelled() {
        val id = license(1)
        // Opening MakeLicenseActivity with an existing order id loads that order for editing.
        // carNum matching the seeded plate shows the load has finished.
        val edit = Robolectric.buildActivity(MakeLicenseActivity::class.java, Intent().putExtra("id", id)).setup().get()
        waitFor { edit.carNum == "沪B54321" }
        edit.findViewById<EditText>(R.id.et_company_name).setText("示例公司")
        edit.findViewById<View>(R.id.tv_car_type).performClick()
        edit.clickDialog("type")
        // A four-digit driver phone fails the check and gives the toast asserted below. The
        // eleven-digit number entered afterwards passes.
        edit.findViewById<EditText>(R.id.et_driver_phone).setText("1390")
        edit.findViewById<View>(R.id.tv_agree).performClick()
        edit.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("请填写正确的司机电话", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.et_driver_phone).setText("13900000009")
        edit.findViewById<View>(R.id.tv_action).performClick()
        // The screen finishes itself once the change is saved, so finishing is the signal that the
        // request returned.
        waitFor { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13900000009", store.find("accreditationOrders", id).get("driverPhone").asString)

        val cancel = Robolectric.buildActivity(MakeLicenseActivity::class.java, Intent().putExtra("id", id)).setup().get()
        // A fresh screen on the same order. Its title bar's first right button starts cancelling,
        // which is confirmed through the tip dialog, after which the order's state reads 7.
        cancel.titleBar.getRightButton(0)!!.performClick()
        cancel.clickDialog("tip")
        waitFor { cancel.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertEquals(7, store.find("accreditationOrders", id).get("state").asInt)
    }

    @Test
    fun myLicensesListsTheOrdersWaitingForPayment() {
        // Two orders are seeded, one in state 1 and one in state 2. The tab with type 1 must list
        // exactly one of them, so the state-2 order is left out.
        license(1); license(2)
        val mine = Robolectric.buildActivity(MyLicenseActivity::class.java).setup().get()
        val pager = mine.findViewById<android.support.v4.view.ViewPager>(R.id.view_pager)
        // The pager is measured and laid out at a fixed 1080×1800, and the looper idled, so that
        // it creates its page fragments for the lookup below.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1800)
        shadowOf(Looper.getMainLooper()).idle()
        pager.currentItem = 1
        // The fragment is picked by its type argument rather than by its position in the fragment
        // manager's list.
        val fragment = mine.supportFragmentManager.fragments.filterIsInstance<MyLicenseFragment>().first { it.arguments!!.getInt("type") == 1 }
        waitFor { fragment.view?.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)?.adapter?.itemCount == 1 }
    }

    @Test
    fun severalLicensesArePaidTogetherFromTheWallet() {
        // Two unpaid orders of 230 each. From the balance of 1000, the wallet payment leaves 1000
        // − 2 × 230 = 540.
        val a = license(1); val b = license(1)
        val pay = Robolectric.buildActivity(PayLicenseActivity::class.java).setup().get()
        val list = pay.findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_order)
        waitFor { list.adapter?.itemCount == 2 }
        // The title bar's first right button is pressed first. Then come check-all, the pay
        // action, the pay dialog's balance option and the tip confirmation, in that order.
        pay.titleBar.getRightButton(0)!!.performClick()
        pay.findViewById<View>(R.id.tv_check_all).performClick()
        pay.findViewById<View>(R.id.tv_action).performClick()
        pay.clickDialog("pay", R.id.tv_balance)
        pay.clickDialog("tip")
        // The success toast is awaited before the stored states and balance are read, so the
        // payment answer has arrived.
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals(2, store.find("accreditationOrders", a).get("state").asInt)
        assertEquals(2, store.find("accreditationOrders", b).get("state").asInt)
        assertEquals(540.0, store.find("users", userId).get("balance").asDouble, 0.001)
    }

    @Test
    fun licenseNavigatesToItsExhibitionsVenue() {
        // Created through HttpManager with blockingFirst, which waits for the answer, so the order
        // exists before the screen opens. The id is read from the returned data.
        val id = HttpManager.createLicense(0, userId, 2, 3, tomorrow, "A01", "展品", "厢式货车", "4.2米", "粤A12345", "赵六",
            "13900000003", "王五", "蓝色", "示例公司").blockingFirst().data!!.get("id").asInt
        val detail = Robolectric.buildActivity(LicenseDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        // The code text carries the order id, so a match shows the detail has loaded.
        waitFor { detail.findViewById<TextView>(R.id.tv_code).text.toString() == "证件码:$id" }
        detail.findViewById<View>(R.id.tv_action).performClick()
        detail.clickDialog("tip")
        // Confirming the tip opens a "line" dialog. Its entry is found by its visible text with
        // withText and clicked.
        waitFor { detail.supportFragmentManager.findFragmentByTag("line")?.view != null }
        (detail.supportFragmentManager.findFragmentByTag("line") as DialogFragment).view!!.withText("北门货运通道")!!.performClick()
        val end = shadowOf(detail).nextStartedActivity.getParcelableExtra<LatLng>("end")!!
        // The started activity's end extra must carry these coordinates to within 1e-9, so they
        // have to pass through without rounding.
        assertEquals(23.10, end.latitude, 1e-9)
        assertEquals(113.36, end.longitude, 1e-9)
    }

    @Test
    fun licenseDetailShowsItsCodeAndQrImageAndSharesItsOwnLink() {
        val id = license(2)
        val detail = Robolectric.buildActivity(LicenseDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_code).text.toString() == "证件码:$id" }
        // The QR view must hold a bitmap. The cast to BitmapDrawable also fails the test if
        // another kind of drawable is set.
        assertNotNull((detail.findViewById<ImageView>(R.id.iv_qr_code).drawable as BitmapDrawable).bitmap)
        detail.titleBar.getRightButton(0)!!.performClick()
        detail.clickDialog("share", R.id.tv_qq)
        // The shared link is SHARE_LICENSE_URL with the order id appended.
        assertEquals(Apis.SHARE_LICENSE_URL + id, ShareAction.lastShared.url)
    }
}
