/*
 * Tests the shared picker screens: exhibition, hall, cargo type, region and logistics address.
 * Each test builds the screen with intent extras, waits for server-loaded rows, taps rows and
 * checks the result intent the screen sets. `list` and `lists` find the RecyclerView that
 * currently holds data, so a screen that swaps fragments or nests lists can be driven without
 * knowing its view IDs. Steps that chain screens feed one screen's started intent or result into
 * the next.
 */
package com.garbenor.calrador.salesman.ui.publics

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.StaffTestSupport.reset
import com.garbenor.calrador.salesman.StaffTestSupport.row
import com.garbenor.calrador.salesman.StaffTestSupport.waitFor
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.ui.publics.address.LogisticsAddressActivity
import com.garbenor.calrador.salesman.ui.publics.address.RegionActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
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
class PickersTest {

    @Before
    fun setUp() = reset()

    /** The list of the screen's top fragment (or of the screen itself), once it holds rows. */
    private fun list(activity: Activity, rows: Int): RecyclerView {
        var found: RecyclerView? = null
        assertTrue(waitFor {
            found = lists(activity.window.decorView).lastOrNull { it.isShown && (it.adapter?.itemCount ?: 0) >= rows }
            found != null
        })
        return found!!
    }

    /**
     * Collects RecyclerViews depth-first without looking inside one, so a list nested in a row is
     * not returned and is reached through its row instead.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks the first venue's first exhibition. */
    private fun pickExhibition(intent: Intent = Intent()): SelectExhibitionActivity {
        val activity = Robolectric.buildActivity(SelectExhibitionActivity::class.java, intent).setup().get()
        // The first list holds cities; tapping a city's text opens its venues in the row's own
        // nested list.
        val city = row(list(activity, 1), 0)
        city.findViewById<TextView>(R.id.tv_text).performClick()
        row(city.findViewById(R.id.child_recycler), 0).performClick()

        // After the venue is chosen, the list found here is the venue's exhibitions, and its first
        // row is picked.
        row(list(activity, 1), 0).performClick()
        return activity
    }

    @Test
    fun exhibitionIsPickedByVenue() {
        val activity = pickExhibition()
        // With no extras, picking an exhibition returns it as a parcelable and finishes the
        // screen.
        val exhibition = shadowOf(activity).resultIntent.getParcelableExtra<Exhibition>("exhibition")
        assertEquals("国际工业博览会", exhibition.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exhibitionIsPickedWithAHall() {
        val activity = pickExhibition(Intent().putExtra("isSelectRoom", true))
        // With `isSelectRoom`, picking an exhibition starts the hall list instead of finishing;
        // that recorded intent carries the exhibition on.
        val halls = Robolectric.buildActivity(RoomListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The default hall list has three rows, with the halls after an entry that stands for all
        // halls, so row 1 is the first hall. The result holds both the exhibition and the hall.
        row(list(halls, 3), 1).performClick()
        val picked = shadowOf(halls).resultIntent
        assertEquals("国际工业博览会", picked.getParcelableExtra<Exhibition>("exhibition").name)
        assertEquals("1号馆", picked.getParcelableExtra<Room>("room").name)
    }

    @Test
    fun hallListLeavesOutAllHallsWhenAsked() {
        val all = Robolectric.buildActivity(RoomListActivity::class.java, Intent().putExtra("exhibitionId", 1)).setup().get()
        // By default exhibition 1 shows three rows: its two halls plus the all-halls entry.
        assertEquals(3, list(all, 3).adapter!!.itemCount)

        val intent = Intent().putExtra("exhibitionId", 1).putExtra("isAddAllRoom", false)
        val activity = Robolectric.buildActivity(RoomListActivity::class.java, intent).setup().get()
        val halls = list(activity, 2)
        // With `isAddAllRoom` set to false only the two halls remain, so row 1 is now the second
        // hall.
        assertEquals(2, halls.adapter!!.itemCount)
        row(halls, 1).performClick()

        assertEquals("2号馆", shadowOf(activity).resultIntent.getParcelableExtra<Room>("room").name)
        // The result also carries the exhibition ID back.
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("exhibitionId", 0))
    }

    @Test
    fun cargoTypesKeepTheChoiceAndNeedOne() {
        val intent = Intent().putExtra("selectCargoType", "展具")
        val activity = Robolectric.buildActivity(CargoTypeActivity::class.java, intent).setup().get()
        val types = list(activity, 3)
        // each type once, from every source the server holds
        assertEquals(listOf("展品", "展具", "资料", "展架"), activity.cargoTypeList.map { it.name })
        val confirm = activity.titleBar.getRightButton(0)!!
        // The type named by `selectCargoType` starts selected, and it is row 1 here.
        assertTrue(row(types, 1).findViewById<TextView>(R.id.item_text).isSelected)

        // Tapping a selected row deselects it; confirming with nothing selected shows a toast and
        // sets no result.
        row(types, 1).findViewById<TextView>(R.id.item_text).performClick()
        confirm.performClick()
        assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast())

        row(types, 0).findViewById<TextView>(R.id.item_text).performClick()
        confirm.performClick()
        // Only the newly tapped first type is returned.
        assertEquals(listOf("展品"), shadowOf(activity).resultIntent.getParcelableArrayListExtra<CargoType>("cargoTypeList").map { it.name })
    }

    @Test
    fun addressNeedsARegionAndADetailedAddress() {
        val region = Robolectric.buildActivity(RegionActivity::class.java).setup().get()
        // The region picker has three levels in one screen: provinces, then cities, then
        // districts. Each tap replaces the list, and the row counts wait for each level to load.
        row(list(region, 2), 0).performClick()
        row(list(region, 1), 0).performClick()
        row(list(region, 2), 0).performClick()
        val picked = shadowOf(region).resultIntent
        assertEquals("青浦区", picked.getParcelableExtra<Region>("district").name)

        // `from` 3 opens the address form; confirming with no region chosen is refused first.
        val activity = Robolectric.buildActivity(LogisticsAddressActivity::class.java, Intent().putExtra("from", 3)).setup().get()
        val confirm = activity.titleBar.getRightButton(0)!!
        confirm.performClick()
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tv_place).performClick()
        // Tapping the region field starts the region picker; the result picked above is fed back
        // as though that picker had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, picked)
        // The place field joins the province, city and district names with no separator.
        assertEquals("上海市上海市青浦区", activity.findViewById<TextView>(R.id.tv_place).text.toString())
        confirm.performClick()
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_address).setText("崧泽大道333号")
        confirm.performClick()
        // The result carries the typed detail line and the region parcelables, the province among
        // them.
        assertEquals("崧泽大道333号", shadowOf(activity).resultIntent.getStringExtra("address"))
        assertEquals("上海市", shadowOf(activity).resultIntent.getParcelableExtra<Region>("province").name)
    }
}
