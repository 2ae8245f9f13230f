/*
 * Shows a paged list of staff order accreditation records, filtered by the fragment's type and
 * room arguments and an optional stored start/end time range. onCreate reads type and room,
 * onFirstVisibleToUser starts the first load, and pull-down refresh, load-more and refresh() all
 * go through loadData. pageNum is shared state: it is reset to 1 for a fresh list and advanced
 * only when a page comes back non-empty. Returning from the detail screen with request code 141
 * reloads from page 1.
 */
package com.garbenor.calrador.salesman.ui.workbench.certificate

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.adapter.certification.CertificationManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * 证件管理
 */
class CertificateManagerFragment : RecyclerFragment() {
    private var room: Room? = null
    private var type: Int = 0
    private var pageNum: Int = 1
    private var startTime: String = ""
    private var endTime: String = ""
    private val orderAccreditationList: ArrayList<OrderAccreditation> = arrayListOf()
    /**
     * Built on first access and captures the current type, so type must already be read from the
     * arguments by then.
     */
    private val enterVenueAdapter by lazy { CertificationManageAdapter(orderAccreditationList, type) }
    override fun setAdapter(): RecyclerView.Adapter<*> {
        return enterVenueAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments to be set, otherwise the !! throws; a missing "type" key gives 0.
        type = arguments?.getInt("type", 0)!!
        room = arguments?.getParcelable<Room>("room")
    }

    override fun onFirstVisibleToUser() {
        pageNum = 1
        showDialog()

        loadData()

        // Request code 141 is matched in onActivityResult to reload the list when the detail
        // screen returns.
        enterVenueAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<CertifyDetailsActivity>(141,
                    "orderAccreditation" to orderAccreditationList[position],
                    "type" to type)
        }
    }

    /**
     * 重新读取房间参数并刷新列表
     */
    fun refresh() {
        // Re-reads room so that a caller can change the arguments and refresh; loading is skipped
        // while the fragment is not attached.
        room = arguments?.getParcelable("room")
        if (isAdded) {
            loadData(isRefresh = true)
        }
    }

    /**
     * The parameters shadow the fields: a new range is stored only on a refresh with both ends
     * non-empty, so later calls keep the last stored range and an empty pair never clears it.
     */
    fun loadData(startTime: String = "", endTime: String = "", isRefresh: Boolean = false) {

        if (isRefresh) {
            pageNum = 1
            if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
                this.startTime = startTime
                this.endTime = endTime
            }
        }
        // A null room queries roomId 0, while a room with a null id throws.
        HttpManager.getStaffOrderList(pageNum, type, startTime = this.startTime,
                endTime = this.endTime, roomId = if (room == null) 0 else room!!.id!!).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderAccreditation>?>(this) {
                    override fun onSuccess(msg: String?, data: List<OrderAccreditation>?) {
                        dismissDialog()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Page 1 replaces the list and later pages append. For example, a first
                        // page of 10 items leaves 10 rows and pageNum 2.
                        if (pageNum == 1) {
                            orderAccreditationList.clear()
                        }
                        if (!data.isNullOrEmpty()) {
                            pageNum++
                            orderAccreditationList += data
                        } else {
                            // An empty page leaves pageNum unchanged, so the next load-more asks
                            // for the same page again.
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        enterVenueAdapter.notifyDataSetChanged()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                    }
                })
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        // Reloads page 1 without isRefresh, so any stored time range stays in effect.
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code, not only on success.
        if (requestCode == 141) {
            pullDownRefresh()
        }
    }
}
