/*
 * Shared test support for the personal-area tests: it logs in staff member 1 against TestServer
 * and gives small helpers to host fragments, pump the main looper, press dialog buttons and
 * collect visible texts. `login` must run first in each test, because it starts the server and
 * leaves AppConfig, SPUtils and the IM client in a logged-in state. The other helpers work through
 * Robolectric's main-looper shadow. `waitFor` and `texts` are how the tests observe results that
 * arrive asynchronously.
 */
package com.garbenor.calrador.salesman.ui.mine

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.RetrofitHelper
import com.garbenor.calrador.salesman.service.ImRongHelper
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Staff member 1 logged in as BtnLoginSubscriber leaves them, and waits on the screens. */
object StaffSession {

    /**
     * Clears any earlier login with `loginOut`, then logs in with the fixed account and password
     * digest through the real Retrofit API, blocking on the first emission. `data!!` fails the
     * setup if the server returns no user.
     */
    fun login() {
        TestServer.start()
        AppConfig.instance.loginOut(RuntimeEnvironment.getApplication())
        val user = RetrofitHelper.api.login(mapOf("account" to "13900000001", "password" to "e14fcd72fc01736928c70c08a0328de5"))
            .blockingFirst().data!!
        // Records the last-login user ID in SPUtils and saves the user, the state a normal login
        // leaves behind.
        SPUtils.instance().put(AppConfig.LAST_LOGIN_USER_ID, user.userId).apply()
        user.saveOrUpdateAsync()
        // Pins the current exhibition to 1, which the fixture records use.
        AppConfig.instance.user.exhibitionId = 1
        var connected = false
        // The IM callback has to run before `loginIM` returns; otherwise `connected` is still
        // false and the assertion fails the setup.
        ImRongHelper.instance.loginIM(user.userId.toString(), user.accessToken) { connected = it }
        assertTrue(connected)
    }

    /**
     * Returns the store's staff record by ID; the tests read their changes from it.
     */
    fun staff(id: Int): JsonObject = TestServer.server.store.find("staff", id)

    /**
     * Hosts a fragment in a bare FragmentActivity's content view. `commitNow` attaches it
     * synchronously and the idle runs anything it posted, so its view is ready on return.
     */
    fun <T : Fragment> host(fragment: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    /**
     * Runs every task queued on the main looper up to the current clock time without advancing the
     * clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 100 times: each pass idles the main looper, then sleeps 50 ms. That allows about
     * five seconds for background replies to post their results, then fails with an
     * AssertionError.
     */
    fun waitFor(done: () -> Boolean) {
        repeat(100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Passes only when the latest toast has exactly this text; an older toast with the same text
     * also passes.
     */
    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Presses the confirm button of the CustomDialog the screen shows. */
    fun confirm(activity: FragmentActivity) {
        // Idles first so the dialog fragment's commit has run and the tag lookup finds it; a
        // missing dialog fails with a cast exception.
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("CustomDialog") as CustomDialog
        dialog.dialog.findViewById<View>(R.id.confirm_btn).performClick()
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** The texts of the laid-out views under root, lists included. */
    fun texts(root: View): List<String> {
        // Measures at a fixed 1080 × 4000 size and lays out, so RecyclerViews create and bind
        // their rows before the walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        val found = mutableListOf<String>()
        fun walk(v: View) {
            // Only each view's own visibility is checked, so text under an invisible parent is
            // still collected. EditTexts count too, so typed text appears in the result.
            if (v is TextView && v.visibility == View.VISIBLE) found.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }
}
