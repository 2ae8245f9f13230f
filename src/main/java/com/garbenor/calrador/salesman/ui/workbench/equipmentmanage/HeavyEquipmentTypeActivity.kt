/*
 * Shows equipment types in a two-column grid so the user can pick one, then hands that choice to
 * EquipmentListActivity. onCreate pads the list, inserts a prompt label and loads all types in one
 * request, with no refresh or paging. Picking a type starts the next screen with the room from
 * this screen's intent. When that screen returns OK, this one returns OK to its own caller and
 * closes, passing the result back.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.equipment.EquipmentTypeListAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.equipment.EquipmentType
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.DensityUtil
import org.jetbrains.anko.padding
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

class HeavyEquipmentTypeActivity : RecyclerActivity() {

    /**
     * Read lazily from the launching intent and forwarded unchanged; null if the intent carries no
     * room.
     */
    private val room by lazy {
        intent.getParcelableExtra<Room>("room")
    }
    private val type by lazy {
        intent.getIntExtra("type", 1)
    }

    private val equipmentList = ArrayList<EquipmentType>()
    private val equipmentListAdapter by lazy {
        EquipmentTypeListAdapter(equipmentList)
    }

    override fun layoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return equipmentListAdapter
    }

    /**
     * None turns off pull-to-refresh and load-more, as the whole type list arrives in a single
     * request.
     */
    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSwipeRefreshLayout.mRecyclerView.setPadding(
            DensityUtil.dip2px(this, 8f),
            DensityUtil.dip2px(this, 6f),
            DensityUtil.dip2px(this, 8f),
            0
        )
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        val textView = TextView(this)
        textView.padding = DensityUtil.dip2px(this, 12f)
        textView.textSize = 14f
        textView.textColor = resources.getColor(R.color.textColor)
        textView.text = "选择您需要使用的设备："
        // Index 1 places the label after the layout's first child instead of at the top or the
        // end.
        rootLayout.addView(textView, 1)
        loadData()

        equipmentListAdapter.setOnItemClickListener { _, position ->
            val equipmentType = equipmentList[position]
            // 1322 is the only request code onActivityResult acts on; type is fixed at 2 here and
            // the chosen type's id is sent as equipmentType.
            startActivityForResult<EquipmentListActivity>(
                1322,
                "room" to room,
                "type" to 2,
                "equipmentType" to equipmentType.id
            )
        }
    }

    private fun loadData() {
        showDialog()
        HttpManager.getEquipmentTypeList()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<EquipmentType>>(this) {
                override fun onSuccess(msg: String?, data: List<EquipmentType>?) {
                    // A null payload keeps the list already shown; otherwise the list is replaced,
                    // not appended.
                    if (data != null) {
                        equipmentList.clear()
                        equipmentList.addAll(data)
                        equipmentListAdapter.notifyDataSetChanged()
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                // The dialog is closed on both paths so a failed request does not leave it
                // showing.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // An OK result from the equipment list finishes this screen with OK; any other result
            // leaves it open for another choice.
            if (requestCode == 1322) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
