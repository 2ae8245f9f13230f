/*
 * Pages order records from HttpManager.getStaffSweedCodeOrderList for one type and an optional
 * query. Arguments are read once, when the fragment first becomes visible. query() and
 * pullDownRefresh restart at page 1, and loadMore fetches the current pageNum. Page 1 results
 * replace the list, and later pages append. Tapping a row opens CartDetailsActivity for its order,
 * and returning from it reloads from page 1.
 */
package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.adapter.EnterVenueAdapter
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

class EnterVenueListFragment : RecyclerFragment() {
    var pageNum : Int = 1
    /**
     * loadData force-unwraps this, so arguments must exist before onFirstVisibleToUser runs.
     */
    private var type : Int? = 1
    private var query : String? = ""
    val orderAccreditationList : ArrayList<OrderAccreditation> = arrayListOf()
    private val enterVenueAdapter: EnterVenueAdapter by lazy { EnterVenueAdapter(orderAccreditationList) }

    override fun setAdapter(): RecyclerView.Adapter<*> = enterVenueAdapter

    override fun onFirstVisibleToUser() {
        val arguments = arguments
        type = arguments?.getInt("type", 1)
        query = arguments?.getString("query", "") ?: ""

        query(query)

        enterVenueAdapter.setOnItemClickListener { view, position ->
            startActivityForResult<CartDetailsActivity>(1631, "orderId" to orderAccreditationList[position].id)
        }
    }

    /**
     * Also called by the host activity on later searches. With pageNum at 3, a new query resets it
     * to 1, so the next success clears the old results.
     */
    fun query(query: String? = "") {
        this.query = query
        pageNum = 1
        showDialog()
        loadData()
    }

    private fun loadData() {
        HttpManager.getStaffSweedCodeOrderList(pageNum, type!!, query).defaultScheduler().subscribe(object : ResultDataSubscriber<MutableList<OrderAccreditation>>(this) {
            override fun onSuccess(msg: String?, data: MutableList<OrderAccreditation>?) {
                dismissDialog()
                val responseLists = data as List<OrderAccreditation>?
                mSwipeRefreshLayout.isRefreshing = false
                // Example: page 1 returns 10 items, so the list holds those 10 and pageNum becomes
                // 2. If page 2 then returns empty, pageNum stays 2 and the no-more-data text is
                // shown.
                if (pageNum == 1) {
                    orderAccreditationList.clear()
                }
                if (responseLists == null || responseLists.isEmpty()) {
                    mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                } else {
                    pageNum++
                    orderAccreditationList.addAll(responseLists)
                }
                enterVenueAdapter.notifyDataSetChanged()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                dismissDialog()
                // pageNum is left unchanged, so the next loadMore retries the same page.
                super.onError(code, msg)
                mSwipeRefreshLayout.isRefreshing = false
                mSwipeRefreshLayout.setLoadMoreText(msg)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1631 is the request code used when a row opens CartDetailsActivity, whatever result it
        // returns.
        if (requestCode == 1631) {
            pullDownRefresh()
        }
    }


    override fun pullDownRefresh() {
        super.pullDownRefresh()
        // Resetting first makes the success handler clear the list rather than append.
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        // pageNum was already advanced by the last non-empty success, so this requests the next
        // page.
        super.loadMore()
        loadData()
    }

}
