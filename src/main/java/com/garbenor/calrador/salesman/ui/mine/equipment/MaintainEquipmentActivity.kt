/*
 * Shows a two-column grid of the equipment tied to one exhibition and lets the user pick one to
 * continue into ExhibitionCartActivity. The exhibition and room ids come from the launching
 * intent. loadData runs once in onCreate and fills equipmentList, the same list instance the
 * adapter was built over, then notifies the adapter. A tap indexes that list and forwards the
 * chosen item together with both ids.
 */
package com.garbenor.calrador.salesman.ui.mine.equipment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.equipment.EquipmentListAdapter
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.DensityUtil
import org.jetbrains.anko.startActivity

/**
 * 维护展会的关联设备
 */
class MaintainEquipmentActivity : RecyclerActivity() {
    val equipmentList = arrayListOf<Equipment>()

    internal val equipmentListAdapter by lazy { EquipmentListAdapter(equipmentList) }
    /**
     * Falls back to 0 when the intent has no "exhibitionId" extra, and that 0 is still sent to the
     * server and forwarded on tap.
     */
    private val exhibitionId by lazy { intent.getIntExtra("exhibitionId", 0) }

    override fun layoutManager(): RecyclerView.LayoutManager {
        // Two columns per row.
        return GridLayoutManager(this, 2)
    }

    private var equipment: Equipment? = null
    private val roomId by lazy {
        intent.getIntExtra("roomId", 0)
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return equipmentListAdapter
    }

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        // With no refresh or load-more mode, the grid is filled only by the single loadData call
        // in onCreate.
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pads the grid by 8dp left and right and 6dp on top, with no bottom padding, each
        // converted to pixels for the current screen density.
        mSwipeRefreshLayout.mRecyclerView.setPadding(
            DensityUtil.dip2px(this, 8f),
            DensityUtil.dip2px(this, 6f),
            DensityUtil.dip2px(this, 8f),
            0
        )
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        loadData()

        equipmentListAdapter.setOnItemClickListener { view, position ->
            equipment = equipmentList[position]
            startActivity<ExhibitionCartActivity>(
                "exhibitionId" to exhibitionId,
                "equipment" to equipment,
                "roomId" to roomId
            )
        }
    }

    /**
     * 从服务器获取设备列表数据
     */
    private fun loadData() {
        showDialog()
        HttpManager.getEquipmentList(1, exhibitionId = exhibitionId)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<MutableList<Equipment>>(this) {
                override fun onSuccess(msg: String?, data: MutableList<Equipment>?) {
                    // If data is null, the current list is kept as it is, but the progress dialog
                    // is still dismissed.
                    val list = data as List<Equipment>?
                    list?.let {
                        // The list is cleared and refilled in place rather than reassigned,
                        // because the adapter holds this exact instance.
                        equipmentList.clear()
                        equipmentList.addAll(it)
                        equipmentListAdapter.notifyDataSetChanged()
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Dismissing the dialog on the error path too keeps the progress dialog from
                    // staying on screen after a failed request.
                    dismissDialog()
                }
            })
    }
}
