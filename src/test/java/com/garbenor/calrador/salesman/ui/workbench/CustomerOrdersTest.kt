/*
 * Follows orders from creation to completion across both apps: the customer-side HttpManager,
 * aliased CustomerHttp, creates and pays orders against the shared test store, and the staff
 * screens then act on them. Each test builds a staff activity by order ID, waits for it to load,
 * triggers its handlers and dialogs, and checks the order's `state`, amounts and fields in the
 * store. The staff screens reach the store only after the customer calls have returned. The
 * numeric states asserted (2 to 9) are the only sign of how each order moves on.
 */
package com.garbenor.calrador.salesman.ui.workbench

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import cn.sinata.xldutils.view.WheelView
import com.calrador.user.network.HttpManager as CustomerHttp
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateSearchActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertifyDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentOrderInfoActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteDoneServiceActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteOrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Orders a customer places and pays in the customer part reach the staff screens, which move them on. */
@RunWith(RobolectricTestRunner::class)
class CustomerOrdersTest {

    /**
     * Read through a getter, so each use fetches the store from StaffWork and gets the one `setUp`
     * prepared.
     */
    private val store get() = StaffWork.store()

    @Before
    fun setUp() {
        // Sets up the staff side through StaffWork, then credits user 1 with a balance ahead of
        // the wallet payments the tests make.
        StaffWork.staff()
        store.find("users", 1).addProperty("balance", 1000.0)
    }

    /** A customer's heavy equipment order for an hour, paid from the wallet. */
    private fun paidEquipmentOrder(): Int {
        // Creates an equipment order whose start time is one hour ahead and takes the new ID from
        // the reply. The second argument of `payByBalance` differs by order kind in these tests: 2
        // here, 3 for site orders, 5 for licences.
        val id = CustomerHttp.createEquipmentOrder(3, 1, 1, 1, 1, "李四", "13900000001",
                System.currentTimeMillis() + 3_600_000, 1, "示例公司").blockingFirst().data!!.get("id").asInt
        CustomerHttp.payByBalance(id, 2).blockingFirst()
        return id
    }

    @Test
    fun paidEquipmentOrderIsStartedAndFinishedByStaff() {
        val id = paidEquipmentOrder()
        // A freshly paid equipment order stands in state 3.
        assertEquals(3, store.find("equipmentOrders", id)["state"].asInt)

        var detail = Robolectric.buildActivity(EquipmentOrderInfoActivity::class.java, Intent().putExtra("equipmentOrderId", id)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_use_user).text == "李四" })
        // The detail screen shows the price per 60 minutes, here 150.0, which is also what one
        // extra hour costs below.
        assertEquals("￥150.0/60.0分钟", detail.findViewById<TextView>(R.id.tv_price).text.toString())
        detail.btnCommit(detail.findViewById(R.id.tv_use_user))
        // Starting asks for a time in the date-time dialog; `chooseTime` answers it, and the order
        // moves to state 4 with an equipment number assigned.
        StaffWork.chooseTime(detail, latest = true)
        assertTrue(waitFor { store.find("equipmentOrders", id)["state"].asInt == 4 && ShadowToast.getTextOfLatestToast() == "已开始服务" })
        assertEquals("H-101", store.find("equipmentOrders", id)["equipmentNum"].asString)
        // The condition never holds, so this waits out the full period StaffWork.waitFor allows
        // while replies settle; its result is ignored. The same pattern recurs below.
        waitFor { false }
        // an hour more in service: the difference waits for the customer's payment
        click(detail, "增加时长")
        waitFor { detail.supportFragmentManager.findFragmentByTag("useTimeDialog")?.view != null }
        detail.supportFragmentManager.findFragmentByTag("useTimeDialog")!!.view!!.findViewById<View>(R.id.tv_ok).performClick()
        click(detail, "确定")
        // Adding one hour moves the order to state 9 with 150.0 owed. Once the customer pays it,
        // the order is back in state 4.
        assertTrue(waitFor { store.find("equipmentOrders", id)["state"].asInt == 9 })
        assertEquals(150.0, store.find("equipmentOrders", id)["payMoney"].asDouble, 0.001)
        CustomerHttp.payByBalance(id, 2).blockingFirst()
        assertEquals(4, store.find("equipmentOrders", id)["state"].asInt)
        // The detail is rebuilt so it reloads the order after the payment changed it.
        detail = Robolectric.buildActivity(EquipmentOrderInfoActivity::class.java, Intent().putExtra("equipmentOrderId", id)).setup().get()
        waitFor { false }
        detail.btnCommit(detail.findViewById(R.id.tv_use_user))
        StaffWork.chooseTime(detail, latest = false)
        // Finishing the service moves the order to state 6.
        assertTrue(waitFor { store.find("equipmentOrders", id)["state"].asInt == 6 })
    }

    @Test
    fun serviceStartedJustAfterMidnightPicksTodayAtHourZero() {
        val zone = TimeZone.getDefault()
        // a zone in which it is 00:mm now
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT-%02d:00", Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))))
        try {
            val id = paidEquipmentOrder()
            val detail = Robolectric.buildActivity(EquipmentOrderInfoActivity::class.java, Intent().putExtra("equipmentOrderId", id)).setup().get()
            assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_use_user).text == "李四" })
            detail.btnCommit(detail.findViewById(R.id.tv_use_user))
            waitFor { detail.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")?.view != null }
            // The minute may roll over while the dialog fills in, so the minute shown may match
            // either `before` or `now`.
            val before = Calendar.getInstance()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val picker = detail.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")!!.view!!
            fun wheel(wheelId: Int) = picker.findViewById<WheelView>(wheelId)
            // The year, month and day wheel items carry their unit characters, so joined together
            // they match the date format below.
            val chosen = wheel(R.id.wheel_year).seletedItem + wheel(R.id.wheel_month).seletedItem + wheel(R.id.wheel_day).seletedItem
            val now = Calendar.getInstance()
            assertEquals(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(now.time), chosen)
            assertEquals("00时", wheel(R.id.wheel_hour).seletedItem)
            assertTrue(wheel(R.id.wheel_time).seletedItem in listOf(before, now).map { String.format("%02d分", it.get(Calendar.MINUTE)) })
            picker.findViewById<View>(R.id.tv_ok).performClick()
            assertTrue(waitFor { store.find("equipmentOrders", id)["state"].asInt == 4 })
            // The stored start time, formatted in the shifted zone, must fall on today at hour 00.
            assertEquals(chosen + "00时", SimpleDateFormat("yyyy年MM月dd日HH时", Locale.CHINA).format(store.find("equipmentOrders", id)["startTime"].asLong))
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun siteOrderIsConfirmedPaidStartedAndCompleted() {
        // Creates a site order whose cargo line weighs 10, with a start time one hour ahead.
        val id = CustomerHttp.createSpotOrder("1", """[{"id":1,"weight":10}]""", 1, 1, 1, 1, "王五", "13900000002",
                System.currentTimeMillis() + 3_600_000, 1, "示例公司", 10.0, 0.0).blockingFirst().data!!.get("id").asInt
        val detail = Robolectric.buildActivity(SiteOrderDetailsActivity::class.java, Intent().putExtra("sceneOrderId", id)).setup().get()
        waitFor { false }
        // before confirming, the staff may correct a service's cargo
        click(detail, "修改")
        // In edit mode the cargo weight field of the service rows is enabled.
        assertTrue(detail.findViewById<ViewGroup>(R.id.ll_service_type).findViewById<View>(R.id.et_cargo_weight).isEnabled)
        detail.onBtnClick(detail.findViewById(R.id.btn_commit))
        assertTrue(waitFor { store.find("sceneOrders", id)["state"].asInt == 2 })
        // Confirming moves the order to state 2 with 165.0 for the customer to pay.
        assertEquals(165.0, store.find("sceneOrders", id)["payMoney"].asDouble, 0.001)
        // the customer pays; staff start the service and complete it, none chosen first
        CustomerHttp.payByBalance(id, 3).blockingFirst()
        val started = Robolectric.buildActivity(SiteOrderDetailsActivity::class.java, Intent().putExtra("sceneOrderId", id)).setup().get()
        waitFor { false }
        started.onBtnClick(started.findViewById(R.id.btn_commit))
        click(started, "确定")
        // After payment, starting the service needs the confirm dialog, and the order reaches
        // state 4.
        assertTrue(waitFor { store.find("sceneOrders", id)["state"].asInt == 4 })
        waitFor { false }
        started.onBtnClick(started.findViewById(R.id.btn_commit))
        // Pressing the button again opens the completion screen, built from the intent it
        // recorded.
        val done = Robolectric.buildActivity(SiteDoneServiceActivity::class.java, shadowOf(started).nextStartedActivity).setup().get()
        done.btnDone(done.findViewById(R.id.recyclerView))
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast())
        click(done, "全选")
        done.btnDone(done.findViewById(R.id.recyclerView))
        click(done, "确定")
        // Completion needs at least one service chosen; with all selected and confirmed, the order
        // reaches state 5.
        assertTrue(waitFor { store.find("sceneOrders", id)["state"].asInt == 5 && ShadowToast.getTextOfLatestToast() == "提交成功" })
    }

    @Test
    fun declaredVehicleIsListedAsDeclaredWithItsDetail() {
        val id = CustomerHttp.carReport(1, 1, 1, System.currentTimeMillis(), "1A05", "厢式货车", "4.2米", "沪C66666", "赵师傅",
                "13700000666", "示例公司", "白色", "示例公司").blockingFirst().data!!.get("id").asInt
        // `type` 5 lists declared vehicles. The first page has to load before the search, or it
        // could overwrite the search results.
        val search = Robolectric.buildActivity(CertificateSearchActivity::class.java, Intent().putExtra("type", 5)).setup().get()
        waitFor { search.adapter().itemCount > 0 } // the first page, before the search replaces it
        search.findViewById<EditText>(R.id.et_search).apply { setText("沪C666"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // A partial plate search must narrow the list to exactly the one declared vehicle.
        assertTrue(waitFor { search.adapter().itemCount == 1 })
        val detail = Robolectric.buildActivity(CertifyDetailsActivity::class.java,
                Intent().putExtra("orderAccreditation", OrderAccreditation().apply { this.id = id }).putExtra("type", 5)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_driver_phone).text.contains("13700000666") })
    }

    @Test
    fun paidLicenceIsFoundByPlateAndItsPrintingStopped() {
        val id = CustomerHttp.createLicense(0, 1, 1, 1, System.currentTimeMillis(), "1A02", "厢式货车", "1", "4.2米",
                "沪C77777", "王师傅", "13700000777", "示例公司", "蓝色", "示例公司").blockingFirst().data!!.get("id").asInt
        CustomerHttp.payByBalance(id, 5).blockingFirst()
        // The paid licence is searched in the `type` 0 list and opened in the detail screen with
        // `type` 1.
        val search = Robolectric.buildActivity(CertificateSearchActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        waitFor { search.adapter().itemCount > 0 } // the first page, before the search replaces it
        search.findViewById<EditText>(R.id.et_search).apply { setText("沪C777"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertTrue(waitFor { search.adapter().itemCount == 1 })
        val detail = Robolectric.buildActivity(CertifyDetailsActivity::class.java,
                Intent().putExtra("orderAccreditation", OrderAccreditation().apply { this.id = id }).putExtra("type", 1)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        detail.btnPrint(detail.findViewById(R.id.btn_print))
        click(detail, "确认")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "已关闭打印" })
        // After printing is closed, the order's `isCanPrinting` field reads 1.
        assertEquals(1, store.find("accreditationOrders", id)["isCanPrinting"].asInt)
    }
}
