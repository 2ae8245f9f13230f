/*
 * Shows a paged list of copy sheets for one room and exhibition, read from the launching intent
 * with the logged-in user's exhibition as fallback. Pull-down refresh resets to page 1, and
 * onResume triggers it, so the list reloads each time the screen becomes visible. Load-more reuses
 * the current pageNum. A title-bar button asks for camera and storage permissions before opening
 * the scanner, and tapping a row opens that sheet by its id.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import android.Manifest
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.copy.CopySheetAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.copy.CopySheet
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig

import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivityForResult

class CopySheetActivity : RecyclerActivity() {
    private var room: Room? = null
    val copySheetList = ArrayList<CopySheet>()
    var pageNum = 1
    /**
     * Counts issued requests so that only the newest response is applied.
     */
    private var requestSeq = 0
    val copySheetAdapter by lazy { CopySheetAdapter(copySheetList) }
    private var exhibitionId: Int? = 0
    private var exhibitionName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        room = intent.getParcelableExtra("room")
        // Intent extras take priority; without them the user's exhibition is used, and 0 if the
        // user has none.
        exhibitionId =
            intent.getIntExtra("exhibitionId", AppConfig.getInstance().user.exhibitionId ?: 0)
        exhibitionName = intent.getStringExtra("exhibitionName")
            ?: AppConfig.getInstance().user.exhibitionName

        titleBar.addRightButton("录入", onClickListener = View.OnClickListener {
            RxPermissions(this)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe {
                    // RxPermissions emits a single true only when both permissions are granted, so
                    // a partial grant opens nothing.
                    if (it==true) {
                        startActivityForResult<ScannerAddCopyActivity>(100)
                    }
                }
        })

        copySheetAdapter.setOnItemClickListener { v, p ->
            startActivityForResult<AddCopySheetActivity>(
                100,
                "orderId" to copySheetList[p].id
            )
        }
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return copySheetAdapter
    }

    /**
     * room : 房间信息
     * pageNum : 当前页 1开始
     */
    fun loadData() {
        // Example: a refresh issues seq 2 while a load-more with seq 1 is still pending; when seq
        // 1 returns, 1 != 2 and it is ignored.
        val seq = ++requestSeq
        // Requires the "room" extra with a non-null id.
        HttpManager.getOrderCopysheetList(pageNum, room!!.id!!, exhibitionId!!)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<MutableList<CopySheet>>(this) {
                override fun isShowToast(): Boolean = true

                override fun onSuccess(msg: String?, data: MutableList<CopySheet>?) {
                    if (seq != requestSeq) return
                    mSwipeRefreshLayout.isRefreshing = false
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNum == 1) {
                        copySheetList.clear()
                    }
                    if (null != data && data.isNotEmpty()) {
                        // The page advances only when rows arrive, so an empty page is requested
                        // again on the next load-more.
                        pageNum++
                        copySheetList.addAll(data)
                    } else {
                        mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                    }
                    copySheetAdapter.notifyDataSetChanged()
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    mSwipeRefreshLayout.isRefreshing = false
                    // The error text is shown as the footer and pageNum is unchanged, so the next
                    // load-more retries the same page.
                    mSwipeRefreshLayout.setLoadMoreText(msg)
                    dismissDialog()
                }
            })
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        // Must be reset before loadData so the response clears the old rows.
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        pullDownRefresh()
    }
}
