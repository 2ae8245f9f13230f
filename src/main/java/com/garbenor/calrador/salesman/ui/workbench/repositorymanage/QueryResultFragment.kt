/*
 * Shows a paged list of order storage records fetched from HttpManager.staffGetOrderList, using
 * the room, query and state taken from the fragment arguments. Loading starts the first time the
 * fragment becomes visible. Pull-down refresh resets page to 1, load-more requests the current
 * page, and each non-empty response advances page. Tapping a row opens CargoEntryActivity, and
 * returning from it reloads from the first page.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.support.v7.widget.RecyclerView
import android.content.Intent
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.adapter.RepositoryManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

class QueryResultFragment : RecyclerFragment() {

    override fun setAdapter(): RecyclerView.Adapter<*> {
        return repositoryManageAdapter
    }

    private var room: Room? = null
    private var query: String = ""
    private var state: Int? = 0
    /**
     * Next page to request. It starts at 1 and rises only after a page returns data, so after an
     * empty or failed response the next loadMore asks for the same page again.
     */
    private var page = 1
    private val orderStorageList = arrayListOf<OrderStorage>()
    /**
     * Lazy, so the adapter wraps the same orderStorageList that loadData changes in place, and
     * notifyDataSetChanged makes those changes visible.
     */
    private val repositoryManageAdapter by lazy {
        RepositoryManageAdapter(orderStorageList)
    }

    override fun onFirstVisibleToUser() {
        room = arguments?.getParcelable("room")
        query = arguments?.getString("query") ?: ""
        // A missing state argument falls back to 0.
        state = arguments?.getInt("state", 0) ?: 0
        page = 1
        loadData()

        // The click position indexes orderStorageList directly, and request code 1831 is the one
        // matched in onActivityResult.
        repositoryManageAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<CargoEntryActivity>(1831, "orderId" to orderStorageList[position].id, "room" to room!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 1831 request triggers a reload, whatever the resultCode is.
        if (1831 == requestCode) pullDownRefresh()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    private fun loadData() {
        val baseActivity = activity as BaseActivity
        HttpManager.staffGetOrderList(page, room?.id!!, query, state!!)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderStorage>>(baseActivity) {
                    override fun onSuccess(msg: String?, data: List<OrderStorage>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // The list is cleared here rather than in pullDownRefresh, so old rows
                        // stay visible until the first page arrives. For example, a page-1
                        // response with 10 items clears the list, adds 10 rows, and sets page to
                        // 2.
                        if (page == 1) orderStorageList.clear()
                        if (data?.isNotEmpty() == true) {
                            page++
                            orderStorageList.addAll(data)
                        } else {
                            // An empty or null result leaves page unchanged and only updates the
                            // load-more footer text.
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        repositoryManageAdapter.notifyDataSetChanged()
                        baseActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        // On error the message is shown in the load-more footer, and page is not
                        // advanced.
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        baseActivity.dismissDialog()
                    }
                })
    }

}
