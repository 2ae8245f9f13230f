/*
 * Shows the user's invoice records as a paged list, and opens the detail screen when a row is
 * tapped. The list lives in datas, which is shared with TicketAdapter. The page counter drives
 * every request: refresh resets it to 1, load-more raises it before fetching, and onSuccess either
 * replaces the list (page 1) or appends to it. On failure the counter is rolled back, so the next
 * load-more asks for the same page again.
 */
package com.calrador.user.ui.mine

import android.view.View
import android.support.v7.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Ticket
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.TicketAdapter
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class TicketRecordActivity : TransparentStatusBarActivity() {

    private val swipeRefreshRecyclerLayout: SwipeRefreshRecyclerLayout by lazy {
        find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }

    /**
     * This is the adapter's backing list, so every change must be followed by
     * notifyDataSetChanged.
     */
    private val datas = ArrayList<Ticket>()
    private val adapter: TicketAdapter by lazy {
        TicketAdapter(datas)
    }
    /**
     * The counter starts at 1 and always holds the page most recently requested.
     */
    private var page = 1
    /**
     * The getter is compiled as spUserId instead of getUserId.
     */
    @get:JvmName("spUserId")
    private val userId by lazy {
        // Read from SPUtils once, on first use, and reused for every later page.
        SPUtils.instance().getInt("userId")
    }

    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initClick() {
        // position indexes datas directly, so the list and the adapter must stay in step.
        adapter.setOnItemClickListener { _, position ->
            startActivity<TicketDetailActivity>("id" to datas[position].id)
        }
    }

    override fun initView() {
        setTitle("开票记录")
        find<View>(R.id.rootFL).backgroundColorResource = R.color.colorBgCommon
        swipeRefreshRecyclerLayout.layoutManager = LinearLayoutManager(this)
        // Both enables pull-to-refresh as well as load-more.
        swipeRefreshRecyclerLayout.mode = SwipeRefreshRecyclerLayout.Mode.Both
        swipeRefreshRecyclerLayout.onRefreshListener = object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The counter moves before the request is sent; for example, from page 2 a
                // load-more asks for page 3.
                page++
                getData()
            }
        }
        swipeRefreshRecyclerLayout.adapter = adapter

        getData()
    }

    private fun getData() {
        HttpManager.ticketRecords(userId, page).defaultScheduler().subscribe(object : ResultDataSubscriber<ArrayList<Ticket>>(this) {
            override fun onSuccess(msg: String?, data: ArrayList<Ticket>?) {
                swipeRefreshRecyclerLayout.isRefreshing = false
                data?.let {
                    // Page 1 replaces the whole list and later pages append to it; null data
                    // leaves the list untouched.
                    if (page == 1)
                        datas.clear()
                    datas.addAll(it)
                    adapter.notifyDataSetChanged()
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                // A failed page 3 brings the counter back to 2, so the next load-more asks for 3
                // again; page 1 is never lowered.
                if (page > 1) page--
                swipeRefreshRecyclerLayout.isRefreshing = false
                dismissDialog()
            }
        })
    }


}
