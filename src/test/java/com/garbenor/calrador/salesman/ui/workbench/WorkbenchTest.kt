/*
 * Tests the home workbench on MainActivity. Without a login it sends the user to
 * StaffLoginActivity and finishes. With a login it shows a grid of 13 tiles, with unread counts
 * loaded from the store. Tiles open their screens only when the exhibition's post grants the
 * right, and picking an exhibition loads its post and updates the user. Every test starts from
 * reset, and tests that seed the store undo what they added.
 */
package com.garbenor.calrador.salesman.ui.workbench

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.StaffTestSupport.loggedIn
import com.garbenor.calrador.salesman.StaffTestSupport.reset
import com.garbenor.calrador.salesman.StaffTestSupport.row
import com.garbenor.calrador.salesman.StaffTestSupport.waitFor
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.ui.MainActivity
import com.garbenor.calrador.salesman.ui.account.StaffLoginActivity
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentManageActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {

    @Before
    fun setUp() = reset()

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.grid() = findViewById<RecyclerView>(R.id.permission_recycle)

    @Test
    fun homeWithoutALoginGoesToTheStaffLogin() {
        val activity = home()
        // The only screen started is the staff login, and home finishes itself.
        assertEquals(StaffLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun workbenchShowsTheModulesAndTheirUnreadOrders() {
        // The list belongs to the store itself, so adding to it gives exhibition 2 an unread
        // storage order.
        val orders = TestServer.server.store.list("storageOrders")
        val order = JsonParser.parseString("""{"id": 9001, "exhibitionId": 2, "isRead": 0}""")
        orders.add(order)
        // The login comes before home is built, so the screen loads the data of exhibition 2.
        loggedIn(exhibitionId = 2)
        val activity = home()

        assertTrue(waitFor { activity.grid().adapter?.itemCount == 13 })
        assertEquals("国际工业博览会", activity.findViewById<TextView>(R.id.tv_model).text.toString())
        // Tile 4, "仓库管理", counts the one order with isRead 0.
        assertTrue(waitFor { row(activity.grid(), 4).findViewById<TextView>(R.id.tv_unread_count).text == "1" })
        assertEquals("仓库管理", row(activity.grid(), 4).findViewById<TextView>(R.id.tv_home_exhibi).text.toString())
        // The removal keeps this record from reaching other tests.
        orders.remove(order)
    }

    @Test
    fun aTileOpensItsScreenOnlyWithThePermission() {
        // With staffId 2, tile 9 shows a CustomDialog instead of starting anything.
        loggedIn(staffId = 2)
        var activity = home()
        assertTrue(waitFor { activity.grid().adapter?.itemCount == 13 && AppConfig.instance.exhibitionPost != null })

        row(activity.grid(), 9).performClick()
        assertTrue(waitFor { activity.supportFragmentManager.fragments.any { it is CustomDialog } })
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // the seeded staff member holds every right: each tile opens its screen (10, 回收工位证, asks for the camera first)
        AppConfig.instance.exhibitionPost = null
        // exhibitionPost was cleared just above, so the non-null part of the wait below is only
        // met by the post that the new home screen loads.
        loggedIn()
        activity = home()
        assertTrue(waitFor { activity.grid().adapter?.itemCount == 13 && AppConfig.instance.exhibitionPost != null })
        row(activity.grid(), 2).performClick()
        assertEquals(EquipmentManageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The range 0..12 minus 10 gives 12 tiles, and each nextStartedActivity call consumes one
        // start, so each check sees only that tile's screen.
        for (tile in (0..12) - 10) {
            row(activity.grid(), tile).performClick()
            assertTrue(shadowOf(activity).nextStartedActivity != null)
        }
    }

    @Test
    fun choosingAnExhibitionLoadsItsPermissions() {
        // With exhibition 0 the label shows the calrador_model string instead of an exhibition
        // name.
        loggedIn(exhibitionId = 0)
        val activity = home()
        assertEquals(activity.getString(R.string.calrador_model), activity.findViewById<TextView>(R.id.tv_model).text.toString())

        activity.findViewById<TextView>(R.id.tv_model).performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(SelectExhibitionActivity::class.java.name, request.component?.className)
        val exhibition = Exhibition().apply { id = 1; name = "国际工业博览会" }
        // Sending the chosen exhibition back as the picker's result is what triggers the loading
        // of permissions.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("exhibition", exhibition))

        assertTrue(waitFor { AppConfig.instance.exhibitionPost?.equipmentList == 1 })
        assertEquals("国际工业博览会", activity.findViewById<TextView>(R.id.tv_model).text.toString())
        // Choosing an exhibition also writes its id into the signed-in user.
        assertEquals(1, AppConfig.instance.user.exhibitionId)
    }
}
