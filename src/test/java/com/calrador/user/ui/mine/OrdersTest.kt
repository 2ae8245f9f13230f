/*
 * Exercises the order list screen against the test server: each test seeds orders straight into
 * the server's store, opens OrderActivity on a chosen tab through its index extra, and waits for
 * the matching OrderFragment to load before checking its orders, rows and clicks. Assertions read
 * back the same stored JSON objects the server changes, so a state or balance checked after an
 * action is the server's own record. The cancel test skips the screens and calls HttpManager
 * directly, blocking on the first emission.
 */
package com.calrador.user.ui.mine

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.TransOrder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    /**
     * Inserts a transport order for the user into the transOrders table and returns the stored
     * object, which carries the id used below; orderNum is built from the state, so orders seeded
     * with the same state share a number.
     */
    private fun transOrder(userId: Int, state: Int) = TestServer.start().store.insert("transOrders", JsonObject().apply {
        addProperty("userId", userId)
        addProperty("state", state)
        addProperty("orderNum", "T$state")
        addProperty("mailingName", "寄件人")
        addProperty("receiptName", "收件人")
        addProperty("orderMoney", 80.0)
        addProperty("price", 80.0)
        addProperty("createTime", System.currentTimeMillis())
    })

    @Test
    fun preExhibitionTabPagesTheUsersOrdersAndOpensTheDetail() {
        val userId = loggedInUser().get("id").asInt
        // 22 paid orders plus one unpaid one make 23, a full first page of 20 and a second page of
        // 3; the unpaid order is inserted last so it is the newest.
        repeat(22) { transOrder(userId, 2) }
        val newest = transOrder(userId, 1)
        // The index extra opens the pager on page 1, the transport tab checked below.
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("index", 1)).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.type == OrderFragment.TYPE_TRANS }
        // The first load fills a single page, so only 20 of the 23 orders are held.
        waitFor { fragment.orders.size == 20 }
        assertEquals(20, fragment.orders.size)

        // Firing load-more straight on the refresh layout's listener fetches the next page, which
        // appends the remaining 3.
        fragment.view!!.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).onRefreshListener.onLoadMore()
        waitFor { fragment.orders.size == 23 }
        assertEquals(23, fragment.orders.size)

        // The list is newest first, so the last-inserted unpaid order sits at index 0.
        assertEquals(newest.get("id").asInt, (fragment.orders[0] as TransOrder).id)
        // two tabs away and back, the tab still shows its list, the unpaid order with its pay button
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(3, false)
        pager.setCurrentItem(1, false)
        // Coming back reloads from the first page, so the count drops from 23 back to 20.
        waitFor { fragment.orders.size == 20 }
        val list = fragment.view!!.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        // Rows only get view holders after a measure and layout pass; the 4000-pixel height leaves
        // room for the first row.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals("去支付", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_pay).text.toString())
        // Invoking the adapter's item click listener for position 0 opens the detail screen for
        // the newest order, passing its id as the id extra.
        fragment.adapter.onItemClickListener!!.invoke(null, 0)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(TransOrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(newest.get("id").asInt, detail.getIntExtra("id", 0))
    }

    @Test
    fun oneStopTopUpPaysOnlyTheDifferenceFromTheList() {
        val user = loggedInUser(balance = 200.0)
        val order = TestServer.start().store.insert("onestopOrders", JsonObject().apply {
            addProperty("userId", user.get("id").asInt); addProperty("userType", 1); addProperty("state", 5); addProperty("payState", 1)
            // 800 paid; the order has grown to 880 since
            addProperty("orderMoney", 880.0); addProperty("payMoney", 800.0); add("childList", JsonArray())
        })
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("index", 0)).setup().get()
        // Index 0 opens the one-stop tab, whose fragment is picked out by its type.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.type == OrderFragment.TYPE_ONE_STOP }
        waitFor { fragment.orders.size == 1 }
        val rows = fragment.view!!.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        // An exact measure and layout pass binds the first row so its view holder, and its action
        // button, can be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        // The action button opens a dialog tagged pay, where the balance option is chosen, then
        // one tagged tip, whose OK is pressed; each is waited for until its view exists before
        // clicking.
        listOf("pay" to R.id.tv_balance, "tip" to R.id.tv_ok).forEach { (tag, button) ->
            waitFor { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
            activity.supportFragmentManager.findFragmentByTag(tag)!!.view!!.findViewById<View>(button).performClick()
        }
        // The order moves from state 5 to state 2 once the top-up is paid.
        waitFor { order["state"].asInt == 2 }
        assertEquals(2, order["state"].asInt)
        // 200 in balance minus the 80 difference (880 due less 800 paid) leaves 120, not 200 minus
        // 880.
        assertEquals(120.0, user["balance"].asDouble, 0.001)
    }

    @Test
    fun onlyAnUnpaidOrderCanBeCancelled() {
        val userId = loggedInUser().get("id").asInt
        val unpaid = transOrder(userId, 1).get("id").asInt
        val paid = transOrder(userId, 2).get("id").asInt
        // Cancelling the unpaid state-1 order succeeds with code 0 and its detail then reports
        // state 5; the paid state-2 order is refused with a non-zero code.
        assertEquals(0, HttpManager.cancelOrder(unpaid).blockingFirst().code)
        assertEquals(5, HttpManager.getTransOrderDetail(unpaid).blockingFirst().data!!.orderInfo.state)
        assertNotEquals(0, HttpManager.cancelOrder(paid).blockingFirst().code)
    }
}
