/*
 * Covers the hall manager contact list and the settings page's cache clearing and logout. The
 * confirm helper waits until the dialog with the given tag is attached, then presses its OK
 * button; clearing the cache and logging out each go through such a dialog before acting, and the
 * test checks their effects afterwards.
 */
package com.calrador.user.ui.mine

import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.user.R
import com.calrador.user.ui.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The found fragment is cast to DialogFragment, so the tag must belong to one whose view has a
     * tv_ok button.
     */
    private fun AppCompatActivity.confirm(tag: String) {
        waitFor { supportFragmentManager.findFragmentByTag(tag) != null }
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor { true }
    }

    @Test
    fun hallManagersAreListedAndCalled() {
        loggedInUser()
        // Sets the exhibitionID preference to 1 before building the screen; the row checked below
        // names hall 1.
        SPUtils.instance().put("exhibitionID", 1).apply()
        val contacts = Robolectric.buildActivity(ContactManagerActivity::class.java).setup().get()
        val rows = contacts.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        // Position 1 is the row checked, so at least two items must be loaded before layout binds
        // the holders.
        waitFor { (rows.adapter?.itemCount ?: 0) > 1 }
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val hall = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("1号馆馆长:周建国", hall.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("联系方式:13811110001", hall.findViewById<TextView>(R.id.tv_phone).text.toString())
        // Clicking a manager's row starts a dial intent whose data is the tel: URI of the listed
        // number.
        hall.performClick()
        assertEquals("tel:13811110001", shadowOf(contacts).nextStartedActivity.data.toString())
    }

    @Test
    fun clearingTheCacheEmptiesItAndLogoutForgetsTheUser() {
        loggedInUser()
        // A 4096-byte file in the app cache makes the shown size something other than 0.00K before
        // clearing.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "image.bin").apply { writeBytes(ByteArray(4096)) }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertNotEquals("0.00K", settings.findViewById<TextView>(R.id.tv_cache).text.toString())

        settings.findViewById<android.view.View>(R.id.ll_clear_cache).performClick()
        settings.confirm("tip")
        assertFalse(cached.exists())
        assertEquals("0.00K", settings.findViewById<TextView>(R.id.tv_cache).text.toString())

        settings.findViewById<TextView>(R.id.btn_action).performClick()
        settings.confirm("logout")
        // Logout resets the stored userId to -1 and sends the user to LoginActivity.
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
