/*
 * Shows a paged list of orders for one room, lets the user tick several and sends their ids in one
 * batch stock-out request. loadData fetches the page held in page into the shared orderStorageList
 * and redraws the adapter; pullDownRefresh sets page back to 1 first, while loadMore just loads
 * the next page. The title-bar button checks a permission flag, confirms, calls outStockList and
 * refreshes on success. Tapping a row opens CargoEntryActivity with request code 1831, and coming
 * back from it refreshes the list.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.RepositoryManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class BatchOutRepositoryListActivity: RecyclerActivity() {

    /**
     * Page numbers start at 1, and page only advances after a non-empty response, so after an
     * empty or failed page the next loadMore asks for the same page again.
     */
    var page = 1

    /**
     * Read lazily from the "room" extra; loadData and the row click use it with !!, so if the
     * extra is missing the first load throws.
     */
    private val room by lazy {
        intent.getParcelableExtra<Room>("room")
    }

    internal val orderStorageList = ArrayList<OrderStorage>()

    internal val repositoryManageAdapter by lazy {
        RepositoryManageAdapter(orderStorageList,true)
    }

    override fun adapter(): RecyclerView.Adapter<*> = repositoryManageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))

        titleBar.addRightButton("出库", 0, View.OnClickListener {

            val exhibitionPost = AppConfig.instance.exhibitionPost
            // Only warehouseOutUpdate == 1 allows stock-out; a null post or any other value shows
            // the permission dialog.
            if (exhibitionPost == null || exhibitionPost.warehouseOutUpdate != 1) {
                UIUtils.showPermissionDialog(this)
            }else {

                val selectIds = getOrderSelectIds()
                // With nothing ticked the tap is ignored silently, and no confirm dialog appears.
                if (selectIds.isEmpty())
                    return@OnClickListener

                CustomDialog.Builder(this)
                        .setMessage("您确定要出库选中的订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", DialogInterface.OnClickListener{ dialog, which ->

                            showDialog()
                            HttpManager.outStockList(selectIds)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this){
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            toast("出库成功")
                                            // Reloads from page 1 so the list no longer holds a
                                            // stale copy of the orders just sent.
                                            pullDownRefresh()
                                            this@BatchOutRepositoryListActivity.dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean = true

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            this@BatchOutRepositoryListActivity.dismissDialog()
                                        }
                                    })
                        }).create().show(supportFragmentManager)

            }
        })

        // First load, with page still 1.
        loadData()

        repositoryManageAdapter.setOnItemClickListener { view, position ->

            startActivityForResult<CargoEntryActivity>(1831,
                    "orderId" to orderStorageList[position].id,
                    "room" to room!!
            )
        }

    }

    /**
     * Joins the ids of ticked orders with commas. For example, with ids 12 and 15 ticked the
     * builder holds "12,15," and the trailing comma is cut, giving "12,15". An order with a null
     * isSelect makes the !! throw.
     */
    internal fun getOrderSelectIds():String{
        val stringBuilder = StringBuilder()
        orderStorageList.filter { it.isSelect!! }
                .map { stringBuilder.append(it.id).append(",")}

        // With no selection the builder is empty, and deleting from length - 1 would be an
        // out-of-range delete, so the guard returns "" instead.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
        }

        return stringBuilder.toString()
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
        // Refreshes on every return from CargoEntryActivity, whatever the resultCode.
        if (requestCode == 1831)
            pullDownRefresh()
    }

    private fun loadData(){
        // Requests the current page for this room's id; the response handler decides whether to
        // replace or append.
        HttpManager.staffGetOrderList(page,room.id!!,"",0,3)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderStorage>>(this){

                    override fun onSuccess(msg: String?, data: List<OrderStorage>?) {

                        mSwipeRefreshLayout.isRefreshing = false

                        // A page-1 response replaces the list, and any later page is appended to
                        // it.
                        if (page == 1) {
                            orderStorageList.clear()
                        }

                        if (data != null && data.isNotEmpty()){
                            page += 1
                            orderStorageList.addAll(data)
                        }else{
                            // An empty or null page is taken as the end of the data, and page
                            // stays unchanged.
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }

                        repositoryManageAdapter.notifyDataSetChanged()
                        this@BatchOutRepositoryListActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        // On failure the load-more footer shows the server message in place of the
                        // end-of-data text.
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@BatchOutRepositoryListActivity.dismissDialog()
                    }
                })
    }
}
