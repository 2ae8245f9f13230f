/*
 * Signs a staff member in for the abroad and bulk transport tests and helps them wait and confirm.
 * signIn starts the TestServer and calls loginOut first, then saves user 7 of exhibition 1,
 * records it as the last login and grants the return-trip, spe, abroad and onestop add and update
 * rights. server and record read that server's store. waitUntil and confirm run the main looper so
 * that answers and dialogs show up before the test goes on.
 */
package com.garbenor.calrador.salesman.ui.workbench

import android.app.Activity
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.stub.ApiServer
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A staff member of exhibition 1 signed in, with every workbench permission, and helpers to wait and confirm. */
object StaffSession {

    fun signIn(): ApiServer {
        val server = TestServer.start()
        AppConfig.instance.loginOut(RuntimeEnvironment.getApplication())
        User(7).apply { name = "王工"; exhibitionId = 1; exhibitionName = "国际工业博览会" }.save()
        // The id saved as LAST_LOGIN_USER_ID matches the user saved just above.
        SPUtils.instance().put(AppConfig.LAST_LOGIN_USER_ID, 7).apply()
        AppConfig.instance.exhibitionPost = ExhibitionPost().apply {
            returnTripAdd = 1; returnTripUpdate = 1; speAdd = 1; speUpdate = 1
            abroadAdd = 1; abroadUpdate = 1; onestopAdd = 1; onestopUpdate = 1
        }
        return server
    }

    fun server(): ApiServer = TestServer.server

    fun record(kind: String, id: Int): JsonObject = TestServer.server.store.find(kind, id)

    /**
     * Unlike StaffWork.waitFor, a timeout after 100 rounds of about 50 ms each throws instead of
     * returning false.
     */
    fun waitUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("no answer from the server")
    }

    /** Presses "确定" on the CustomDialog the screen shows. */
    fun confirm(activity: FragmentActivity) {
        // Idling first lets a pending dialog fragment commit, so it appears among the fragments.
        shadowOf(Looper.getMainLooper()).idle()
        // The newest CustomDialog is taken, and last throws if the screen shows none.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CustomDialog>().last()
        dialog.view!!.findViewById<View>(R.id.confirm_btn).performClick()
    }

}
