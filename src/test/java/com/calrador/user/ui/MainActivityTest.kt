/*
 * Starts MainActivity against the shared test server and checks what its home and mine tabs show.
 * Server answers arrive off the main thread, so each check polls through waitFor. Login state
 * lives in SPUtils under userId. The mine tab reads that state and the unread messages again when
 * the activity resumes, which the test triggers with pause().resume().
 */
package com.calrador.user.ui

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.Looks
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start: `mvn -B test -Dtest=MainActivityTest` also prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Polls up to 100 times, with up to about 5 s of sleeping, running the main looper's pending
     * tasks before each check. It returns quietly on timeout and leaves the failure to the
     * assertion after it.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Collects the text of shown, non-empty TextViews depth first, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeTabShowsTheServersNoticesAndBanners() {
        TestServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val news = activity.findViewById<ViewFlipper>(R.id.vf_news)
        // Two children means both notices from the server have arrived and been added.
        waitFor { news.childCount == 2 }

        println("The first screen shows: " + texts(activity.window.decorView))
        assertEquals("通知：展馆布展时间调整", (news.getChildAt(0) as TextView).text.toString())
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vp_banner).adapter!!.count)
    }

    @Test
    fun mineTabShowsWhoIsLoggedIn() {
        TestServer.start()
        // Without userId the mine tab starts logged out.
        SPUtils.instance().remove("userId").apply()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.rb_mine).performClick()
        val name = activity.findViewById<TextView>(R.id.tv_name)
        assertEquals("未登录", name.text.toString())
        assertTrue(Looks.placeholder(activity.findViewById(R.id.iv_head)))

        SPUtils.instance().put("userId", 1).apply()
        // The resume makes the tab load the user again, now with id 1.
        controller.pause().resume()
        waitFor { name.text.toString() != "未登录" }
        assertEquals(USER_NAME, name.text.toString())

        // the unread mark follows the user's unread messages
        val unread = activity.findViewById<View>(R.id.iv_unread)
        assertEquals(View.GONE, unread.visibility)
        // The test later changes this returned object and expects the next resume to see the
        // message as read.
        val message = TestServer.server.store.insert("messages", JsonObject().apply { addProperty("userId", 1); addProperty("isRead", 0) })
        controller.pause().resume()
        waitFor { unread.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, unread.visibility)
        message.addProperty("isRead", 1)
        controller.pause().resume()
        waitFor { unread.visibility == View.GONE }
        assertEquals(View.GONE, unread.visibility)
    }

    private companion object {
        const val USER_NAME = "展商小王"
    }
}
