/*
 * Shows a paged list of one-stop orders filtered by the "type" argument, and loads nothing until
 * the fragment first becomes visible. Every load goes through loadData, which requests page
 * pageNum, replaces the list on page 1 and appends otherwise. Pull-down refresh, refresh() and
 * returning from the detail screen all reset to page 1, while load-more keeps the current page.
 */
package com.garbenor.calrador.salesman.ui.workbench.onestop

import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.onestop.OneStopAdapter
import com.garbenor.calrador.salesman.entity.onestop.OneStopOrder
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

class OneStopFragment : RecyclerFragment() {
    /**
     * Filter sent with every request; becomes null if the fragment has no arguments.
     */
    var type : Int? = 0
    /**
     * Set by the first load; refresh does nothing before then.
     */
    var isLoadData = false
    /**
     * Next page to request; after pages 1 and 2 both arrive non-empty it is 3.
     */
    private var pageNum = 1
    private val orderList = arrayListOf<OneStopOrder>()
    private val oneStopAdapter by lazy { OneStopAdapter(orderList) }

    override fun onFirstVisibleToUser() {
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        type = arguments?.getInt("type")
        isLoadData = true
        loadData()
        // Opens the detail screen with request code 1112; onActivityResult reloads on that code
        // whatever the result code.
        oneStopAdapter.setOnItemClickListener { _, toPosition ->
            startActivityForResult<OneStopOrderInfoActivity>(1112,
                    "oneStopOrderId" to  orderList[toPosition].id)
        }
    }

    override fun setAdapter(): RecyclerView.Adapter<*> = oneStopAdapter

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    fun refresh() {
        if (isAdded&&isLoadData) {
            pullDownRefresh()
        }
    }

    fun loadData() {
        showDialog()
        HttpManager.oneStopOrderList(pageNum, type)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<MutableList<OneStopOrder>>(this) {
                    override fun onSuccess(msg: String?, data: MutableList<OneStopOrder>?) {
                        dismissDialog()
                        val result = data as List<OneStopOrder>?
                        mSwipeRefreshLayout.isRefreshing = false
                        // Page 1 replaces old rows so a refresh does not duplicate them.
                        if (pageNum == 1) orderList.clear()
                        // A null or empty page leaves pageNum as it is, so the next load-more asks
                        // for the same page again.
                        if (result != null && result.isNotEmpty()) {
                            pageNum++
                            orderList.addAll(result)
                        } else {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        oneStopAdapter.notifyDataSetChanged()
                    }

                    override fun isShowToast(): Boolean = true

                    // Errors stop the spinner and show the message as the load-more text, leaving
                    // pageNum unchanged.
                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1112) pullDownRefresh()
    }
}
