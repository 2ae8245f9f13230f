/*
 * Covers three copy-sheet screens under Robolectric, each test signed in first by the @Before
 * hook. One test lists a hall's sheets, and one checks that a scanned waybill number reaches the
 * form. The third fills the hand-entry form field by field and reads the stored copySheets record.
 * Picker screens are never really opened: pick clicks the row, takes the activity it started for a
 * result and hands it a prepared RESULT_OK intent, so each row's click must start such an
 * activity.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CopySheetTest {

    @Before
    fun signIn() {
        StaffSession.signIn()
    }

    private fun Activity.pick(id: Int, result: Intent) {
        findViewById<View>(id).performClick()
        // The result is delivered against the intent the click started, so this must be read right
        // after the click and before any other start is queued.
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /**
     * Only the name is set, because the form is given nothing else from each region.
     */
    private fun region(name: String) = Region().apply { this.name = name }

    @Test
    fun hallListShowsItsSheets() {
        val room = Room().apply { id = 1; name = "1号馆" }
        val activity = Robolectric.buildActivity(CopySheetActivity::class.java, Intent().putExtra("room", room)).setup().get()
        // The list fills after the screen is set up, so the test waits for it before reading the
        // last sheet.
        waitUntil { activity.copySheetList.isNotEmpty() }
        assertEquals("SF1000001", activity.copySheetList.last().mailNo)
    }

    @Test
    fun scannedWaybillOpensTheFormFilled() {
        val scanner = Robolectric.buildActivity(ScannerAddCopyActivity::class.java).setup().get()
        scanner.etCode.setText("JD0099")
        (scanner.etCode.parent as android.view.ViewGroup).getChildAt(1).performClick()
        val form = shadowOf(scanner).nextStartedActivityForResult.intent
        assertEquals("JD0099", form.getStringExtra("logisticsOrderId"))
    }

    @Test
    fun sheetByHandIsCheckedThenStored() {
        val activity = Robolectric.buildActivity(AddCopySheetActivity::class.java).setup().get()
        val confirm = activity.findViewById<View>(R.id.confirm_btn)
        confirm.performClick()
        // With nothing filled, the first refusal is the missing exhibition, so that check comes
        // before the others.
        assertEquals("请选择展会", ShadowToast.getTextOfLatestToast())

        activity.pick(R.id.tv_exhibit_name, Intent().putExtra("exhibition", Exhibition().apply { id = 1; name = "国际工业博览会" }))
        activity.pick(R.id.tv_select_venue, Intent().putExtra("room", Room().apply { id = 1; name = "1号馆" }))
        activity.findViewById<View>(R.id.tv_logistics_business).performClick()
        // Idling lets the logistics-type dialog's fragment transaction commit, so the tag lookup
        // below can find the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("LogisticsTypeFragment") as DialogFragment)
                .view!!.findViewById<View>(R.id.tv_sunfeng).performClick()
        // A count of "0" is refused with the same toast as an empty count, so zero is treated as
        // not filled.
        activity.findViewById<EditText>(R.id.tv_cargo_count).setText("0")
        confirm.performClick()
        assertEquals("请选择填写货物数量", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.tv_cargo_count).setText("3")
        activity.findViewById<EditText>(R.id.tv_cargo_weight).setText("12")
        activity.findViewById<EditText>(R.id.tv_cargo_volume).setText("0.3")
        activity.pick(R.id.tv_cargo_type, Intent().putParcelableArrayListExtra("cargoTypeList", arrayListOf(CargoType().apply { name = "文件" })))
        activity.findViewById<EditText>(R.id.tv_order_num).setText("SF3000001")
        activity.pick(R.id.tv_start_address, Intent().putExtra("province", region("上海市")).putExtra("city", region("上海市"))
                .putExtra("district", region("青浦区")).putExtra("address", "崧泽大道333号"))
        activity.pick(R.id.tv_end_address, Intent().putExtra("province", region("广东省")).putExtra("city", region("广州市"))
                .putExtra("district", region("海珠区")).putExtra("address", "阅江中路380号"))
        activity.findViewById<EditText>(R.id.tv_order_money).setText("48")
        confirm.performClick()
        waitUntil { activity.isFinishing }

        // The last copySheets record is taken as the new one. The picked logistics option is
        // expected to be stored as type 2, along with the exhibition and hall names returned by
        // the pickers.
        val stored = StaffSession.server().store.list("copySheets").last().asJsonObject
        assertEquals("SF3000001", stored["mailNo"].asString)
        assertEquals(2, stored["type"].asInt)
        assertEquals("国际工业博览会", stored["exhibitionName"].asString)
        assertEquals("1号馆", stored["venueShopName"].asString)
    }
}
