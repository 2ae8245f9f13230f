/*
 * Shows a paged list of MineEquipment records for one exhibition, equipment and room, all read
 * once from the launching Intent, and lets the user delete or add entries. Every fetch goes
 * through loadData, which requests page pageNum and fills equipmentList, the same list the adapter
 * displays. Pull-to-refresh, a successful delete and an OK result from AddExhibitionCartActivity
 * all reset pageNum to 1 before reloading, so the list is rebuilt from the first page, while
 * load-more keeps pageNum and appends. Each request shows the progress dialog, and both its
 * success and error paths dismiss it.
 */
package com.garbenor.calrador.salesman.ui.mine.equipment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.ExhibitionCartAdapter
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.entity.mine.MineEquipment
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SwipeItemLayout
import com.garbenor.calrador.salesman.utils.UIUtils

import org.jetbrains.anko.startActivityForResult

class ExhibitionCartActivity : RecyclerActivity() {
    /**
     * Next page to request; it starts at 1 and advances only when a page returns rows, so after
     * pages 1 and 2 arrive it holds 3.
     */
    var pageNum = 1
    private val exhibitionId by lazy { intent.getIntExtra("exhibitionId", 0) }
    private val equipment by lazy { intent.getParcelableExtra<Equipment>("equipment") }
    private val roomId by lazy { intent.getIntExtra("roomId", 0) }
    /**
     * Handed to the adapter when the adapter is first built, so it is changed in place rather than
     * reassigned, which keeps the adapter showing the same list.
     */
    var equipmentList = arrayListOf<MineEquipment>()
    private val cartAdapter: ExhibitionCartAdapter by lazy { ExhibitionCartAdapter(equipmentList) }
    override fun adapter(): RecyclerView.Adapter<*> {
        return cartAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(equipment.name)
        mSwipeRefreshLayout.mRecyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        titleBar.addRightButton("添加") {
            // Request code 3511 must match the branch in onActivityResult, or the list is not
            // reloaded after an add.
            startActivityForResult<AddExhibitionCartActivity>(3511,
                    "exhibitionId" to exhibitionId,
                    "equipment" to equipment,
                    "roomId" to roomId)
        }
        loadData()
        cartAdapter.setOnItemClickListener { view, position ->
            if (view?.id == R.id.tv_delete) {
                UIUtils.showDialog(this@ExhibitionCartActivity, message = "确定要删除该设备？", confirmClickListener = DialogInterface.OnClickListener { _, _ ->
                    showDialog()
                    // Deletes using the id of the row at the clicked position; on success the list
                    // is fetched again from page 1 instead of the row being removed locally.
                    HttpManager.delEquipment(equipmentList[position].id!!)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this@ExhibitionCartActivity) {
                                override fun isShowToast(): Boolean = true

                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    Toast.makeText(this@ExhibitionCartActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                    pageNum = 1
                                    loadData()
                                    this@ExhibitionCartActivity.dismissDialog()
                                }

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    this@ExhibitionCartActivity.dismissDialog()
                                }
                            })
                })
            }
        }
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    fun loadData() {
        showDialog()
        HttpManager
                .getMineEquipmentList(pageNum, exhibitionId, equipment.id, roomId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<MineEquipment>>(this) {
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: List<MineEquipment>?) {
                        mSwipeRefreshLayout.setRefreshing(false)
                        // A first-page response replaces the current rows, while any later page is
                        // appended to them.
                        if (pageNum == 1) equipmentList.clear()
                        // A null or empty page leaves pageNum as it is, so the next load-more asks
                        // for the same page again.
                        if (data.isNullOrEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            pageNum++
                            equipmentList.addAll(data!!)
                        }
                        cartAdapter.notifyDataSetChanged()
                        this@ExhibitionCartActivity.dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.setRefreshing(false)
                        // The error message is shown as the load-more text, and pageNum is left
                        // unchanged, so a retry requests the same page.
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@ExhibitionCartActivity.dismissDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add screen returns without reloading, which leaves the current rows and
        // pageNum as they were.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // returned from AddExhibitionCartActivity: reload from the first page
            3511 -> {
                pageNum = 1
                loadData()
            }
        }
    }
}
