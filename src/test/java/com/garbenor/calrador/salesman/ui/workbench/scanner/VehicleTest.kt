/*
 * Drives the salesman app's certificate, check-in and venue-dynamics screens under Robolectric and
 * checks both what they show and what they write back to the JSON record store reached through
 * StaffWork.store(). Each test seeds or reads records with the vehicle helpers and compares
 * on-screen counts with count(), which works out the expected number from the order and
 * declaration collections of exhibition 1. Moving between screens follows Android's intent flow: a
 * click records the started intent, next() builds the screen from it, and answers go back through
 * receiveResult. Checks go through StaffWork.waitFor, and its boolean is what most assertions
 * test.
 */
package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.view.WheelView
import com.calrador.testing.Looks
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.ui.workbench.StaffWork
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.click
import com.garbenor.calrador.salesman.ui.workbench.StaffWork.waitFor
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateManagerActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateManagerFragment
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateSearchActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertifyDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.EnterCartActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.VenueDynamicsActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.VenueInfoActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.WaitPrintActivity
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.QrCodeUtils
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import java.util.Locale

/** Certificates (vehicle passes), the venue check-in and check-out of their vehicles, and the venue dynamics per hall. */
@RunWith(RobolectricTestRunner::class)
class VehicleTest {

    /**
     * Runs StaffWork.staff() before every test method; all helpers below go through
     * StaffWork.store(), so each test starts from whatever state that call leaves.
     */
    @Before
    fun setUp() = StaffWork.staff()

    /**
     * Looks up one record of the accreditationOrders collection by id; tests call it after a UI
     * action to read back fields such as state or isCanPrinting that the screen changed.
     */
    private fun vehicle(id: Int) = StaffWork.store().find("accreditationOrders", id)

    /** A licence order made now for exhibition 1, in this hall, state and booth; in state 1 a customer's declaration. */
    private fun vehicle(hall: Int, state: Int, plate: String, booth: String = "1A01"): JsonObject =
            StaffWork.store().insert(if (state == 1) "declarations" else "accreditationOrders", vehicle(101).deepCopy().apply {
                // deepCopy keeps record 101 itself unchanged, since addProperty only overwrites
                // keys in the copy. State 1 goes to declarations and any other state to
                // accreditationOrders. createTime is now, so the record falls on today in the
                // certificate date filter.
                addProperty("venueShopId", hall); addProperty("state", state); addProperty("licensePlate", plate)
                addProperty("boothNumber", booth); addProperty("createTime", System.currentTimeMillis())
            })

    /** How many of exhibition 1's licence orders and declarations pass the condition. */
    private fun count(keep: (JsonObject) -> Boolean) = listOf("accreditationOrders", "declarations").flatMap { StaffWork.store().list(it) }
            .map { it.asJsonObject }.count { it["exhibitionId"].asInt == 1 && keep(it) }

    /**
     * Builds and sets up the screen from the intent that `from` started. Robolectric's
     * nextStartedActivity takes that intent off the queue, so each started screen can be taken
     * only once, in start order.
     */
    private fun <T : FragmentActivity> next(from: Activity, screen: Class<T>): T =
            Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Row count of the list's adapter; the !! throws if no adapter is set yet.
     */
    private fun rows(list: RecyclerActivity) = list.mSwipeRefreshLayout.mRecyclerView.adapter!!.itemCount

    /** Types into the search field and presses the action key its keyboard shows. */
    private fun search(activity: Activity, text: String) = activity.findViewById<EditText>(R.id.et_search).apply {
        assertEquals("搜索", hint.toString())
        // Masking imeOptions with IME_MASK_ACTION passes the action id the field is set up with
        // (IME_ACTION_SEARCH is 3, for example), so the screen's editor listener sees the id a
        // keyboard press would send.
        setText(text); onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION)
    }

    /** The tick of the wait-print row showing the plate, every booth opened. */
    private fun tick(activity: WaitPrintActivity, plate: String): View {
        val list = activity.mSwipeRefreshLayout.mRecyclerView
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080x4000 layout lets the
        // RecyclerView bind a holder for each row. Without a layout pass
        // findViewHolderForAdapterPosition finds no holder and the !! below throws.
        fun layout() = list.run { measure(0, 0); layout(0, 0, 1080, 4000) }
        layout()
        // Clicking each top row's tv_text opens that booth; the range end is read once, when the
        // loop starts.
        for (booth in 0 until list.adapter!!.itemCount) list.findViewHolderForAdapterPosition(booth)!!.itemView.findViewById<View>(R.id.tv_text).performClick()
        // A second layout pass makes the rows revealed by the clicks exist as child views before
        // they are searched.
        layout()
        // Depth-first search in child order: the first TextView whose text starts with the plate
        // yields its parent, which is the row. Text that begins with 沪G00001 and goes on also
        // matches.
        fun View.row(): View? = if (this is TextView && text.startsWith(plate)) parent as View
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).row() } }
        // Throws if no row shows the plate; otherwise returns that row's tv_check.
        return list.row()!!.findViewById(R.id.tv_check)
    }

    /** The day picker of the certificate filter opens on today; OK as it opens. */
    private fun pickToday(activity: FragmentActivity, tag: String) {
        // Waits for the tagged dialog fragment to have a view, because findFragmentByTag can
        // return the fragment before its view exists.
        waitFor { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val view = activity.supportFragmentManager.findFragmentByTag(tag)!!.view!!
        // Advances the main looper clock by 500 ms, so work posted with a delay up to then runs
        // before the wheels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Joined without separators, the three wheels must read exactly yyyy年MM月dd日. The year item
        // must therefore carry 年, the month and day items 月 and 日, and month and day must have two
        // digits.
        assertEquals(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(System.currentTimeMillis()),
                intArrayOf(R.id.wheel_year, R.id.wheel_month, R.id.wheel_day).joinToString("") { view.findViewById<WheelView>(it).seletedItem })
        // Clicks OK with the wheels as they opened, choosing today.
        view.findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun certificateTabsListTheirStateNarrowedByHallAndDate() {
        vehicle(2, 4, "沪E00002")
        vehicle(1, 4, "沪E00001")
        // Moves createTime three days back (3 × 86,400,000 = 259,200,000 ms) after insert, using
        // the returned object as the stored record. The today filter must drop this plate for the
        // strict < at the end of the test to hold.
        vehicle(1, 4, "沪E00003").addProperty("createTime", System.currentTimeMillis() - 3 * 86_400_000L)
        val manager = Robolectric.buildActivity(CertificateManagerActivity::class.java).setup().get()
        // Finds the CertificateManagerFragment whose type argument matches. first throws if none
        // matches, and the !! calls throw before arguments or an adapter exist.
        fun tab(type: Int) = manager.supportFragmentManager.fragments.filterIsInstance<CertificateManagerFragment>()
                .first { it.arguments!!.getInt("type") == type }.mSwipeRefreshLayout.mRecyclerView.adapter!!.itemCount
        // Checked before any tab is selected: tab type 5 lists state 1, which count() finds only
        // in the declarations collection.
        assertTrue(waitFor { tab(5) == count { it["state"].asInt == 1 } })
        // Tab index 3 is selected and then read as type 3, so the test takes position and type to
        // be equal here.
        manager.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        assertTrue(waitFor { tab(3) == count { it["state"].asInt == 4 } })
        manager.findViewById<View>(R.id.room_name).performClick()
        val rooms = shadowOf(manager).nextStartedActivity
        assertEquals(RoomListActivity::class.java.name, rooms.component!!.className)
        // Answers the RoomListActivity request with StaffWork.hall(). receiveResult matches the
        // recorded request intent to its request code, so the started intent itself must be passed
        // back.
        shadowOf(manager).receiveResult(rooms, Activity.RESULT_OK, Intent().putExtra("room", StaffWork.hall()))
        // The expected count keeps only venueShopId 1, so StaffWork.hall() is taken as hall 1;
        // 沪E00002 in hall 2 drops out.
        assertTrue(waitFor { tab(3) == count { it["state"].asInt == 4 && it["venueShopId"].asInt == 1 } })
        // the badges count the hall's certificates: all made, printed, not printed (0 hides one)
        fun badges() = listOf(0, 1, 5).map { manager.getTabUnread(it)!!.run { if (visibility == View.VISIBLE) text.toString().toInt() else 0 } }
        // A null day counts any creation day. Otherwise createTime is formatted as yyyy-MM-dd in
        // the JVM's default time zone and compared as text.
        fun made(day: String?, vararg states: Int) = count { it["state"].asInt in states && it["venueShopId"].asInt == 1 && (day == null || day == SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it["createTime"].asLong)) }
        // Within hall 1, tab 0 counts states 2 to 5, tab 1 counts state 3 and tab 5 counts state
        // 2.
        assertTrue(waitFor { badges() == listOf(made(null, 2, 3, 4, 5), made(null, 3), made(null, 2)) })
        click(manager, "筛选")
        assertEquals(listOf("请选择开始时间", "请选择结束时间"), listOf(R.id.tv_start_time, R.id.tv_end_time).map { manager.findViewById<TextView>(it).hint.toString() })
        manager.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming without a start day is refused with this toast; once a start day is picked,
        // the same confirm asks for the end day instead.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        manager.findViewById<View>(R.id.tv_start_time).performClick()
        pickToday(manager, "tv_start_time")
        manager.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast())
        click(manager, "筛选")
        manager.findViewById<View>(R.id.tv_end_time).performClick()
        pickToday(manager, "tv_end_time")
        manager.findViewById<View>(R.id.btn_confirm).performClick()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val today = day.format(System.currentTimeMillis())
        // With both days set to today, tab 3 keeps only hall-1, state-4 records created today:
        // 沪E00001 stays and 沪E00003 goes.
        assertTrue(waitFor { tab(3) == count { it["state"].asInt == 4 && it["venueShopId"].asInt == 1 && day.format(it["createTime"].asLong) == today } })
        // The strict < proves the date filter removed something, which holds because of 沪E00003.
        assertTrue(tab(3) < count { it["state"].asInt == 4 && it["venueShopId"].asInt == 1 })
        assertTrue(waitFor { badges() == listOf(made(today, 2, 3, 4, 5), made(today, 3), made(today, 2)) })
    }

    @Test
    fun printingIsStoppedForEveryCertificateWaitingToPrint() {
        // One hall-1 certificate waiting to print (state 2) with printing open. In these tests
        // isCanPrinting 2 means open and 1 means closed.
        vehicle(1, 2, "沪E00021").addProperty("isCanPrinting", 2)
        val manager = Robolectric.buildActivity(CertificateManagerActivity::class.java).setup().get()
        manager.findViewById<TabLayout>(R.id.tabs).getTabAt(5)!!.select()
        click(manager, "停止打印")
        click(manager, "停止打印")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "停止打印成功" })
        // Checks every state-2 record of exhibition 1, not only 沪E00021: none may keep an
        // isCanPrinting other than 1.
        assertEquals(0, count { it["state"].asInt == 2 && it["isCanPrinting"].asInt != 1 })
    }

    @Test
    fun certificatesAreSearchedByPlateAndPrintingOpened() {
        val search = Robolectric.buildActivity(CertificateSearchActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        // Waits for the type-0 list to show at least three rows, taken from records the store
        // holds before the test.
        assertTrue(waitFor { search.adapter().itemCount >= 3 })
        val plate = search.findViewById<EditText>(R.id.et_search)
        plate.setText("沪A123")
        plate.onEditorAction(plate.imeOptions and EditorInfo.IME_MASK_ACTION)
        // Searching 沪A123 must narrow the list to exactly one row.
        assertTrue(waitFor { search.adapter().itemCount == 1 })
        // The detail screen gets an OrderAccreditation carrying only id 101 and type 1; the filled
        // driver phone below shows that its load finished.
        val detail = Robolectric.buildActivity(CertifyDetailsActivity::class.java,
                Intent().putExtra("orderAccreditation", OrderAccreditation().apply { id = 101 }).putExtra("type", 1)).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        // btnPrint is called directly with the button view rather than through a click, and the
        // click on 确认 follows it.
        detail.btnPrint(detail.findViewById(R.id.btn_print))
        click(detail, "确认")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "已开启打印" })
        // Opening printing sets record 101's isCanPrinting to 2.
        assertEquals(2, vehicle(101)["isCanPrinting"].asInt)
    }

    @Test
    fun vehicleEntersWithItsEntranceAndLeaves() {
        val activity = Robolectric.buildActivity(CartDetailsActivity::class.java, Intent().putExtra("orderId", 102)).setup().get()
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_driver_phone).text.isNotEmpty() })
        // The first confirm has no entrance typed, so it is refused with 请填写进馆口.
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        assertEquals("请填写进馆口", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.tv_enter_entrance).setText("东1门")
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        click(activity, "确认")
        // Entering moves order 102 to state 4 and stores the typed entrance as admissionMouth.
        assertTrue(waitFor { vehicle(102)["state"].asInt == 4 && ShadowToast.getTextOfLatestToast() == "入馆成功" })
        assertEquals("东1门", vehicle(102)["admissionMouth"].asString)
        // The condition can never hold and the result is ignored, so this line only lets waitFor
        // use up its wait before the second confirm.
        waitFor { false }
        activity.btnConfirm(activity.findViewById(R.id.btn_confirm))
        // The second confirm is the exit; answering 否 ends with state 5 and isDumpTruck 0.
        click(activity, "否")
        assertTrue(waitFor { vehicle(102)["state"].asInt == 5 })
        assertEquals(0, vehicle(102)["isDumpTruck"].asInt)
    }

    @Test
    fun checkInCountersShowTheExhibitionsVehicles() {
        val activity = Robolectric.buildActivity(ScannerEnterActivity::class.java).setup().get()
        // Counts state-3 orders of every exhibition, unlike count(), which keeps only exhibition 1
        // and also reads declarations.
        val awaitingEntry = StaffWork.store().list("accreditationOrders").count { it.asJsonObject["state"].asInt == 3 }
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_today_in_venue_count).text == awaitingEntry.toString() })
    }

    @Test
    fun checkInListsAreSearchedByPlateAndAScannedPassOpensTheVehicle() {
        val waiting = vehicle(1, 3, "沪E00031")
        val enter = Robolectric.buildActivity(ScannerEnterActivity::class.java).setup().get()
        enter.findViewById<View>(R.id.ll_today_in_venue).performClick()
        val list = next(enter, EnterVenueDetailsActivity::class.java)
        // singleOrNull gives null while there is no list fragment or more than one, so the waits
        // below go on until exactly one exists.
        fun found(list: EnterVenueDetailsActivity) = list.supportFragmentManager.fragments.filterIsInstance<EnterVenueListFragment>()
                .singleOrNull()?.mSwipeRefreshLayout?.mRecyclerView?.adapter?.itemCount
        assertTrue(waitFor { found(list) == count { it["state"].asInt == 3 } })
        // Permissions are granted before btn_in_venue is pressed, so the steps after it do not
        // hang on a permission answer.
        shadowOf(enter.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        enter.findViewById<View>(R.id.btn_in_venue).performClick()
        click(enter, "手动输入")
        val typed = next(enter, EnterVenueDetailsActivity::class.java)
        // A partial plate matches: E00031 finds 沪E00031.
        search(typed, "E00031")
        assertTrue(waitFor { found(typed) == 1 })
        enter.findViewById<View>(R.id.btn_in_venue).performClick()
        click(enter, "扫码")
        // Kept because the same request intent is passed to receiveResult twice below.
        val scanning = shadowOf(enter).nextStartedActivity
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, scanning).setup().get()
        capture.etCode.setText(QrCodeUtils.createQrCodeString(qrType = "1", id = waiting["id"].asString))
        click(capture, "确定")
        // Hands the capture screen's result back as the scan answer; a code with qrType 1 and the
        // waiting order's id opens that vehicle.
        shadowOf(enter).receiveResult(scanning, Activity.RESULT_OK, shadowOf(capture).resultIntent)
        val detail = next(enter, CartDetailsActivity::class.java)
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.tv_cart_number).text == "沪E00031" })
        // For a state-3 vehicle the confirm button reads 确认入馆.
        assertEquals("确认入馆", detail.findViewById<TextView>(R.id.btn_confirm).text)
        // A code of qrType 3 is not accepted as a vehicle pass and gives the toast 无法识别.
        shadowOf(enter).receiveResult(scanning, Activity.RESULT_OK, Intent().putExtra("result", QrCodeUtils.createQrCodeString(qrType = "3", id = "1")))
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun venueDynamicsListTheHallsVehiclesByStateAndByBooth() {
        // Seeds hall 3 with 沪F00000 to 沪F00003: two state-4 vehicles at 3A01, and one state-3
        // vehicle plus one declaration (state 1) at 3A02.
        listOf(4 to "3A01", 4 to "3A01", 3 to "3A02", 1 to "3A02").forEachIndexed { i, (state, booth) -> vehicle(3, state, "沪F0000$i", booth) }
        val venue = Robolectric.buildActivity(VenueDynamicsActivity::class.java, Intent().putExtra("room", Room().apply { id = 3; name = "3号馆" })).setup().get()
        // The Boolean from performClick is dropped; let only orders the click before next.
        fun cars(button: Int) = venue.findViewById<View>(button).performClick().let { next(venue, EnterCartActivity::class.java) }
        val inVenue = cars(R.id.tv_look_details_cart_venue)
        // The in-venue list shows the two state-4 plates; these exact counts assume hall 3 holds
        // no other records.
        assertTrue(waitFor { rows(inVenue) == 2 })
        search(inVenue, "F00001")
        assertTrue(waitFor { rows(inVenue) == 1 })
        val notEntered = cars(R.id.tv_look_details_un_enter)
        val declared = cars(R.id.tv_declare_print)
        // Each list has one row: 沪F00002 not yet entered and 沪F00003 declared.
        assertTrue(waitFor { rows(notEntered) == 1 && rows(declared) == 1 })
        venue.findViewById<View>(R.id.btn_venue_conditions).performClick()
        val info = next(venue, VenueInfoActivity::class.java)
        assertTrue(waitFor { info.venueDynamicList.map { it.boothNumber }.toSet() == setOf("3A01", "3A02") })
        click(info, "筛选")
        click(info, "已进馆")
        // With 已进馆 chosen only 3A01 is left, because 3A02 has no state-4 vehicle.
        assertTrue(waitFor { info.venueDynamicList.map { it.boothNumber } == listOf("3A01") })
        // Both state-4 plates, 沪F00000 and 沪F00001, are in 3A01's inMuseumList.
        assertEquals(2, info.venueDynamicList[0].inMuseumList!!.size)
    }

    @Test
    fun printingIsClosedForTheChosenVehiclesUntilATime() {
        val open = vehicle(4, 2, "沪G00001").apply { addProperty("isCanPrinting", 2) }
        val activity = Robolectric.buildActivity(WaitPrintActivity::class.java, Intent().putExtra("room", Room().apply { id = 4; name = "4号馆" })).setup().get()
        assertTrue(waitFor { activity.adapter.itemCount > 0 })
        activity.findViewById<View>(R.id.close_print).performClick()
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast())
        val check = tick(activity, "沪G00001")
        // Looks.mark is read before and after the click, and the two results must differ to show
        // that the tick changed.
        val unticked = Looks.mark(check)
        check.performClick()
        assertNotEquals(unticked, Looks.mark(check))
        activity.findViewById<View>(R.id.close_print).performClick()
        // This wait is not asserted; the next line throws if the dialog still has no view.
        waitFor { activity.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")!!.view!!.findViewById<View>(R.id.tv_ok).performClick()
        // Closing turns isCanPrinting from 2 to 1.
        assertTrue(waitFor { open["isCanPrinting"].asInt == 1 })
        // The stop time must be within 120,000 ms (two minutes) of now, so pressing OK as the
        // dialog opens must choose about the present time.
        assertTrue(Math.abs(open["stopPrintingTime"].asLong - System.currentTimeMillis()) < 120_000)
    }

    @Test
    fun printingIsOpenedForTheChosenWaitingVehicles() {
        // A copy of 101 moved to hall 2 with plate 沪B00002; its state is whatever 101 has.
        val waiting = StaffWork.store().insert("accreditationOrders", vehicle(101).deepCopy().apply { addProperty("venueShopId", 2); addProperty("licensePlate", "沪B00002") })
        val activity = Robolectric.buildActivity(WaitPrintActivity::class.java, Intent().putExtra("room", Room().apply { id = 2; name = "2号馆" })).setup().get()
        assertTrue(waitFor { activity.adapter.itemCount > 0 })
        activity.findViewById<View>(R.id.open_print).performClick()
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast())
        // a declaration made no licence yet: not listed, so 全选 sends only licences
        vehicle(2, 1, "沪B00003")
        // loadData is called directly so that a fresh load includes the declaration inserted after
        // the screen opened.
        activity.loadData()
        // The wait also requires every row's orderDeclareList to be empty, so 沪B00003 is not among
        // the rows 全选 chooses.
        assertTrue(waitFor { activity.adapter.itemCount > 0 && activity.venueDynamicList.all { it.orderDeclareList.isNullOrEmpty() } })
        activity.findViewById<View>(R.id.all_select).performClick()
        activity.findViewById<View>(R.id.open_print).performClick()
        click(activity, "确定")
        // The copied licence is opened: its isCanPrinting becomes 2 and the toast reads 成功.
        assertTrue(waitFor { waiting["isCanPrinting"].asInt == 2 && ShadowToast.getTextOfLatestToast() == "成功" })
    }
}
