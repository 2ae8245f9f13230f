/*
 * Shows one status's outbound orders as a paged, pull-to-refresh list. The status comes from the
 * "type" argument. The first time the fragment becomes visible, it loads page 1 and wires item
 * clicks to the detail screen. Pull-down, refresh() and a return from that detail screen all reset
 * to page 1. Load-more reuses the current page. Each load's success handler either replaces or
 * extends the shared orderAbroadList.
 */
package com.garbenor.calrador.salesman.ui.workbench.abroadtransport

import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.adapter.abroad.AbroadTransportAdapter
import com.garbenor.calrador.salesman.entity.abroad.OrderAbroad
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * 出境
 */
class AbroadTransportFragment : RecyclerFragment() {

    /**
     * Holds the next page to request. It advances only after a non-empty response; for example,
     * page 1 returning items sets it to 2, so the next loadMore asks for page 2.
     */
    var page = 1
    /**
     * Lets refresh() do nothing until the first visible load has read type, and while the fragment
     * is detached.
     */
    private var isLoadData = false
    val orderAbroadList = arrayListOf<OrderAbroad>()
    private var type: Int? = 1

    private val abroadTransportAdapter by lazy {
        AbroadTransportAdapter(orderAbroadList)
    }

    override fun onFirstVisibleToUser() {
        // Gives null when there are no arguments, and 0 when the key is missing.
        type = arguments?.getInt("type")
        page = 1
        showDialog()
        loadData()
        isLoadData = true

        abroadTransportAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<AbroadTransportDetailsActivity>(1101,"orderId" to orderAbroadList[position].id)
        }
    }

    override fun setAdapter(): RecyclerView.Adapter<*> {
        return abroadTransportAdapter
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        loadData()
    }

    fun refresh() {
        if (isLoadData && isAdded) {
            page = 1
            loadData()
        }
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }


    fun loadData() {
        HttpManager.getOrderList(page, type).defaultScheduler().subscribe(object : ResultDataSubscriber<MutableList<OrderAbroad>>(this) {
            override fun onSuccess(msg: String?, data: MutableList<OrderAbroad>?) {
                this@AbroadTransportFragment.dismissDialog()
                mSwipeRefreshLayout.isRefreshing = false
                // Clearing only on page 1 makes a refresh replace the list, while later pages
                // append to it.
                if (page == 1)
                    orderAbroadList.clear()
                // An empty or null page leaves page unchanged, so another load-more asks for the
                // same page again.
                if (data.isNullOrEmpty())
                    mSwipeRefreshLayout.loadMoreText = "暂无更多数据"
                else {
                    page = page
                        .plus(1)
                    orderAbroadList.addAll(data!!)
                }
                abroadTransportAdapter.notifyDataSetChanged()
            }

            override fun isShowToast(): Boolean = true

            // On error the page stays as it was, and the message is shown in the load-more footer.
            override fun onError(code: Int, msg: String) {
                this@AbroadTransportFragment.dismissDialog()
                super.onError(code, msg)
                mSwipeRefreshLayout.isRefreshing = false
                mSwipeRefreshLayout.loadMoreText = msg
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads on return from the detail screen whatever resultCode is.
        if (1101 == requestCode){
            pullDownRefresh()
        }
    }

}
