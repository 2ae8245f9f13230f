/*
 * Shows a paged list of equipment orders for one type, loaded the first time the fragment becomes
 * visible. loadData fetches page pageNum. Page 1 replaces the list and later pages append to it.
 * Refresh resets pageNum to 1, while loadMore reuses the current value. Tapping an order opens its
 * detail screen.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.equipment.EquipmentManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrder
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.support.v4.startActivityForResult

class EquipmentManageFragment : RecyclerFragment() {

    /**
     * Set when the first load starts; refresh() ignores calls made before this, so no fetch can
     * run before type is read.
     */
    var isLoadData = false
    var type: Int? = 0
    private var pageNum = 1
    private val equipmentOrderList = ArrayList<EquipmentOrder>()
    private val equipmentManageAdapter by lazy {
        EquipmentManageAdapter(equipmentOrderList)
    }

    override fun setAdapter(): RecyclerView.Adapter<*> {
        return equipmentManageAdapter
    }

    override fun onFirstVisibleToUser() {
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        // Null when the fragment has no arguments; a missing key yields 0.
        type = arguments?.getInt("type")
        isLoadData = true
        loadData()
        equipmentManageAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<EquipmentOrderInfoActivity>(
                132,
                "equipmentOrderId" to equipmentOrderList[position].id
            )
        }
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    /**
     * No reset here, because pageNum already points past the last non-empty page.
     */
    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    fun refresh() {
        if (isAdded && isLoadData) {
            pullDownRefresh()
        }
    }

    fun loadData() {
        showDialog()
        HttpManager.getEquipmentOrderList(pageNum, type)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<EquipmentOrder>>(this) {
                override fun onSuccess(msg: String?, data: List<EquipmentOrder>?) {
                    dismissDialog()
                    mSwipeRefreshLayout.isRefreshing = false
                    // Page 1 replaces the list so a refresh drops stale orders; later pages
                    // append.
                    if (pageNum == 1) {
                        equipmentOrderList.clear()
                    }
                    if (!data.isNullOrEmpty()) {
                        // Advances only on a non-empty page: page 1 with 10 orders moves pageNum
                        // to 2, while an empty page 2 leaves it at 2, so the next loadMore asks
                        // for page 2 again.
                        pageNum++
                        equipmentOrderList.addAll(data)
                    } else {
                        mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                    }
                    equipmentManageAdapter.notifyDataSetChanged()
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request 131 that carries a room opens MechanicsUseActivity and skips
        // the reload; every other result, including one from the order detail screen, reloads from
        // page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            if (data != null) {
                val room = data.getParcelableExtra<Room>("room")
                startActivityForResult<MechanicsUseActivity>(132, "room" to room)
            }
            return
        }
        pullDownRefresh()
    }
}
