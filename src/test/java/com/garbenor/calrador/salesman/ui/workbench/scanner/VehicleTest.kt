package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.ui.workbench.StaffWork
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateSearchActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertifyDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.WaitPrintActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Certificates (vehicle passes) and the venue check-in and check-out of their vehicles. */
@RunWith(RobolectricTestRunner::class)
class VehicleTest {

    @Before
    fun setUp() = StaffWork.staff()

    private fun vehicle(id: Int) = StaffWork.store().find("accreditationOrders", id)

    @Test
    fun certificatesAreSearchedByPlateAndPrintingOpened() {
        val search = Robolectric.buildActivity(CertificateSearchActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        assertTrue(waitFor { search.adapter().itemCount >= 3 })
        val plate = search.findViewById<EditText>(R.id.et_search)
        plate.setText("沪A123")
        plate.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitFor { search.adapter().itemCount == 1 })
        val detail = Robolectric.buildActivity(CertifyDetailsActivity::class.java,
                Intent().putExtra("orderAccreditation", OrderAccreditation().apply { id = 101 }).putExtra("type", 1)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        detail.btnPrint(detail.findViewById(R.id.btn_print))
        click(detail, "确认")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "已开启打印" })
        assertEquals(2, vehicle(101)["isCanPrinting"].asInt)
    }

    @Test
    fun vehicleEntersWithItsEntranceAndLeaves() {
        val activity = Robolectric.buildActivity(CartDetailsActivity::class.java, Intent().putExtra("orderId", 102)).setup().get()
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        assertEquals("请填写进馆口", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.tv_enter_entrance).setText("东1门")
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        click(activity, "确认")
        assertTrue(waitFor { vehicle(102)["state"].asInt == 4 && ShadowToast.getTextOfLatestToast() == "入馆成功" })
        assertEquals("东1门", vehicle(102)["admissionMouth"].asString)
        waitFor { false }
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        click(activity, "否")
        assertTrue(waitFor { vehicle(102)["state"].asInt == 5 })
        assertEquals(0, vehicle(102)["isDumpTruck"].asInt)
    }

    @Test
    fun checkInCountersShowTheExhibitionsVehicles() {
        val activity = Robolectric.buildActivity(ScannerEnterActivity::class.java).setup().get()
        val awaitingEntry = StaffWork.store().list("accreditationOrders").count { it.asJsonObject["state"].asInt == 3 }
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_today_in_venue_count).text == awaitingEntry.toString() })
    }

    @Test
    fun printingIsOpenedForTheChosenWaitingVehicles() {
        val waiting = StaffWork.store().insert("accreditationOrders", vehicle(101).deepCopy().apply { addProperty("venueShopId", 2); addProperty("licensePlate", "沪B00002") })
        val activity = Robolectric.buildActivity(WaitPrintActivity::class.java, Intent().putExtra("room", Room().apply { id = 2; name = "2号馆" })).setup().get()
        assertTrue(waitFor { activity.adapter.itemCount > 0 })
        activity.findViewById<View>(R.id.open_print).performClick()
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.all_select).performClick()
        activity.findViewById<View>(R.id.open_print).performClick()
        click(activity, "确定")
        assertTrue(waitFor { waiting["isCanPrinting"].asInt == 2 })
    }
}
