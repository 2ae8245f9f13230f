/*
 * Shows a paged list of OrderStorage records for the Room passed in the intent, fetched from
 * HttpManager.staffGetOrderList by page, room id and the intent's state. Pull-down refresh resets
 * page to 1 and loadMore keeps the current page; both go through loadData. Its success handler
 * clears the list on page 1, appends rows and advances page, then notifies
 * repositoryManageAdapter. Tapping an item opens CargoEntryActivity for a result, and coming back
 * from it reloads from the first page. Depending on state, the title bar gets either a cargo-query
 * button leading to QueryCargoActivity or a fixed title.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.RepositoryManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OutRepositoryListActivity : RecyclerActivity() {

    private val room by lazy { intent.getParcelableExtra<Room>("room") }

    private val state by lazy { intent.getIntExtra("state", 0) }

    /**
     * Next page to request; it starts at 1 and grows only after a non-empty reply, so an empty or
     * failed load retries the same page.
     */
    internal var page = 1

    /**
     * Shared with the adapter by reference, so it is changed in place and never reassigned, and
     * the adapter is notified after each change.
     */
    internal val orderStorageList = ArrayList<OrderStorage>()

    internal val repositoryManageAdapter by lazy { RepositoryManageAdapter(orderStorageList) }

    override fun adapter(): RecyclerView.Adapter<*> {

        return repositoryManageAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        // Only state 2 skips the query button; any other state gets it, including the default 0
        // when the extra is absent.
        if (state != 2) {
            titleBar.addRightButton(getString(R.string.cargo_query), 0, View.OnClickListener {
                // The query screen does not open until at least one record has loaded.
                if (orderStorageList.isEmpty()){
                    return@OnClickListener
                }
                if (AppConfig.instance.exhibitionPost?.warehouseList == 1)
                    startActivity<QueryCargoActivity>("room" to room, "state" to state)
                else
                    UIUtils.showPermissionDialog(this@OutRepositoryListActivity)
            })
        } else {
            setTitle("出库")
        }

        loadData()
        // The position indexes orderStorageList directly, which matches because the adapter shows
        // that same list.
        repositoryManageAdapter.setOnItemClickListener { view, position ->
            startActivityForResult<CargoEntryActivity>(1831,
                    "orderId" to orderStorageList[position].id,
                    "room" to room!!
            )
        }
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for this request code triggers a reload, whatever resultCode is, so changes
        // made on the entry screen appear.
        if (requestCode == 1831)
            pullDownRefresh()
    }

    private fun loadData() {
        HttpManager.staffGetOrderList(page, room.id!!, "", state)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderStorage>>(this@OutRepositoryListActivity) {
                    override fun onSuccess(msg: String?, data: List<OrderStorage>?) {
                        val list = data
                        mSwipeRefreshLayout.isRefreshing = false
                        // Clearing here, not in pullDownRefresh, keeps the old rows visible until
                        // the new first page arrives.
                        if (page == 1) {
                            orderStorageList.clear()
                        }

                        // Example: page 1 returns 10 rows, so page becomes 2 and the next loadMore
                        // asks for page 2; an empty page 2 leaves page at 2 and shows the
                        // no-more-data text.
                        if (list != null && list.isNotEmpty()) {
                            page++
                            orderStorageList.addAll(list)
                        } else {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        repositoryManageAdapter.notifyDataSetChanged()
                        this@OutRepositoryListActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // The error message goes into the load-more footer, and page is unchanged, so
                    // the next attempt repeats the same request.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@OutRepositoryListActivity.dismissDialog()
                    }
                })
    }
}
