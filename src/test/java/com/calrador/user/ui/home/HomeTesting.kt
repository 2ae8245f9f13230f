package com.calrador.user.ui.home

import android.app.Activity
import android.os.Looper
import android.support.v4.app.FragmentActivity
import java.time.Duration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until the condition holds (answers come on the io thread, then here). */
fun waitFor(condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out; last toast: ${ShadowToast.getTextOfLatestToast()}")
}

fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

/** A new customer, logged in, who chose hall 1 of exhibition 1 (a paying one when needPay); its id. */
fun chooseExhibition(needPay: Boolean = false): Int {
    val userId = synchronized(TestServer.server.store) {
        TestServer.server.store.insert("users", JsonObject().apply { addProperty("phone", "13800009999") })["id"].asInt
    }
    SPUtils.instance().put("userId", userId).put("exhibitionID", 1).put("exhibitionName", "国际工业博览会")
        .put("exhibitionNum", "1号馆").put("exhibitionNumId", 1).put("needPay", needPay)
        .put("time", System.currentTimeMillis()).apply()
    return userId
}

/** The records the server stored for the user in the collection. */
fun stored(collection: String, userId: Int): List<JsonObject> = synchronized(TestServer.server.store) {
    TestServer.server.store.list(collection).map { it.asJsonObject }.filter { it["userId"].asInt == userId }
}

/** The first RecyclerView under the view. */
fun View.recycler(): RecyclerView = this as? RecyclerView
    ?: (0 until (this as ViewGroup).childCount).mapNotNull { runCatching { getChildAt(it).recycler() }.getOrNull() }.first()

/** The row of the activity's list at the position, once the list shows it. */
fun Activity.row(position: Int): View {
    val list = window.decorView.recycler()
    waitFor {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position) != null
    }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun Activity.tapRow(position: Int) = row(position).performClick()

/** The view of the dialog shown under the tag, once it shows. */
fun FragmentActivity.dialog(tag: String): View {
    waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return supportFragmentManager.findFragmentByTag(tag)!!.view!!
}

/** Taps the view of the id in the dialog shown under the tag. */
fun FragmentActivity.tapIn(tag: String, id: Int) = dialog(tag).findViewById<View>(id).performClick()

/** The view under this one showing the text. */
fun View.withText(text: String): View = if (this is TextView && this.text.toString() == text) this
    else (this as ViewGroup).let { g -> (0 until g.childCount).mapNotNull { runCatching { g.getChildAt(it).withText(text) }.getOrNull() }.first() }

fun Activity.type(id: Int, text: String) = findViewById<android.widget.EditText>(id).setText(text)

/** Answers the picker the tap on the view opened, as the picker would. */
fun Activity.pick(id: Int, result: android.content.Intent) {
    findViewById<TextView>(id).performClick()
    waitFor { shadowOf(this).peekNextStartedActivityForResult() != null }
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, Activity.RESULT_OK, result)
}
