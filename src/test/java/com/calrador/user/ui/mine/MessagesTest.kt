/*
 * Seeds two unread messages for a logged-in user and checks that SystemMsgActivity lists them in
 * reverse order of insertion. It deletes the top one through a long press and the "del" dialog.
 * After the screen is left, it waits for the remaining first message to be marked read.
 */
package com.calrador.user.ui.mine

import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Test
    fun messagesAreListedMarkedReadAndDeletedByLongPress() {
        val userId = loggedInUser().get("id").asInt
        val store = TestServer.start().store
        // The records returned by insert are kept so that their isRead can be polled at the end.
        val messages = listOf("订单已支付", "提现已受理").map { title ->
            store.insert("messages", JsonObject().apply {
                addProperty("userId", userId)
                addProperty("title", title)
                addProperty("content", title)
                addProperty("isRead", 0)
                addProperty("createTime", System.currentTimeMillis())
            })
        }
        val activity = Robolectric.buildActivity(SystemMsgActivity::class.java).setup().get()
        waitFor { activity.datas.size == 2 }
        // The message inserted last is listed first.
        assertEquals(listOf("提现已受理", "订单已支付"), activity.datas.map { it.title })

        val rows = activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        // The list is measured and laid out at 1080×1920 so the RecyclerView binds rows. Without a
        // layout, findViewHolderForAdapterPosition finds no holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // Row 0 is the message inserted last, so after the delete only the first message remains.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("del") != null }
        (activity.supportFragmentManager.findFragmentByTag("del") as DialogFragment).view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor { activity.datas.size == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("订单已支付"), activity.datas.map { it.title })

        activity.onBackPressed()
        // After leaving the screen, the test polls the kept record until the message still listed
        // has isRead 1.
        waitFor { messages[0].get("isRead").asInt == 1 }
        assertEquals(1, messages[0].get("isRead").asInt)
    }
}
