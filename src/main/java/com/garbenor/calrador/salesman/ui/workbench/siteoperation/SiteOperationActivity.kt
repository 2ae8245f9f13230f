/*
 * Shows the paged scene-order list for the room passed in the launching intent and lets the user
 * add or open orders. loadData requests page pageNum, and the success callback clears the list
 * only for page 1, so pullDownRefresh resets pageNum before loading while loadMore keeps it.
 * Adding an order needs the exhibitionPost permission flag, and a room with id 0 first goes
 * through a room picker.
 */
package com.garbenor.calrador.salesman.ui.workbench.siteoperation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.siteService.SiteOperationAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.siteService.SceneOrder
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import org.jetbrains.anko.startActivityForResult

/**
 * Description : 地点经营详情
 */
class SiteOperationActivity : RecyclerActivity() {
    /**
     * The adapter is built over this same list, so rows are changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    val sceneOrderList = ArrayList<SceneOrder>()
    /**
     * Next page to request. It only moves forward after a non-empty page, so an empty reply leaves
     * it on the same page for the next loadMore.
     */
    var pageNum = 1
    private var pageSize = 10
    private val room by lazy { intent.getParcelableExtra<Room>("room") }
    val siteOperationAdapter by lazy { SiteOperationAdapter(sceneOrderList) }

    override fun adapter(): RecyclerView.Adapter<*> {
        return siteOperationAdapter

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        //添加订单
        titleBar.addRightButton(getString(R.string.add_order),
                onClickListener = View.OnClickListener {
                    val exhibitionPost = AppConfig.getInstance().exhibitionPost
                    // Adding is allowed only when the stored exhibitionPost exists and its
                    // dataStatisticsAdd equals 1. Otherwise the permission dialog is shown.
                    if (exhibitionPost != null && exhibitionPost.dataStatisticsAdd == 1) {
                        // A room id of 0 makes the user choose a specific room first, with
                        // isAddAllRoom set to false. The chosen room comes back through
                        // SELECT_ROOM.
                        if (room.id != null && room.id!!.toInt() == 0) {
                            startActivityForResult<RoomListActivity>(SELECT_ROOM, "isAddAllRoom" to false)
                        } else {
                            startActivityForResult<AddSiteOrderActivity>(ADD_SITE_ORDER, "room" to room)
                        }
                    } else {
                        UIUtils.showPermissionDialog(this)
                    }

                })

        //点击item
        siteOperationAdapter.setOnItemClickListener { _, position ->
            var sceneOrder = sceneOrderList[position]
            startActivityForResult<SiteOrderDetailsActivity>(ADD_SITE_DETAILS, "sceneOrder" to sceneOrder)
        }

        loadData()
    }


    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    private fun loadData() {

        HttpManager.getSceneOrderList(pageNum = pageNum,
                pageSize = pageSize, roomId = room.id.toString())
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<SceneOrder>>(this@SiteOperationActivity) {
                    override fun onSuccess(msg: String?, data: List<SceneOrder>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // Page 1 means a fresh load, so the old rows are dropped before appending.
                        // For example, after two pages pageNum is 3; a refresh resets it to 1,
                        // this clears the list, and the reply sets it to 2.
                        if (pageNum == 1) {
                            sceneOrderList.clear()
                        }

                        if (data.isNullOrEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            pageNum++
                            sceneOrderList.addAll(data!!)
                        }
                        siteOperationAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // On failure the error text replaces the load-more footer and pageNum stays
                    // unchanged, so a retry asks for the same page.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        dismissDialog()
                    }


                })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful room pick leads straight into AddSiteOrderActivity with the picked room.
        // Every other result reloads from page 1, whether OK, cancelled or failed, and this
        // includes an abandoned room pick.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_ROOM -> {
                    val room = data?.getParcelableExtra<Room>("room")
                    startActivityForResult<AddSiteOrderActivity>(ADD_SITE_ORDER, "room" to room)
                }
                else -> pullDownRefresh()
            }
        } else {
            pullDownRefresh()
        }
    }

    companion object {
       const val SELECT_ROOM = 151//选择展厅
       const val ADD_SITE_ORDER = 152//添加
       const val ADD_SITE_DETAILS = 153//编辑

    }

}
