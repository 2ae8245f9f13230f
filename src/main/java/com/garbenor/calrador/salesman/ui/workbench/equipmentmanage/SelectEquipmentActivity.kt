/*
 * Shows a fixed, non-refreshing list of child equipment taken from the "equipmentList" extra and
 * returns the row the user taps. The adapter is built over the same list instance, so a tapped
 * index refers directly to an entry in equipmentList. That entry goes back as the "equipment"
 * extra with RESULT_OK, and the screen finishes.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.equipment.SelectEquipmentListAdapter
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrderDetails

class SelectEquipmentActivity : RecyclerActivity() {
    /**
     * If the extra is missing, an empty list is used, so the screen shows no rows and no tap can
     * fire.
     */
    private val equipmentList: ArrayList<EquipmentOrderDetails.ChildEquipment> by lazy {
        intent.getParcelableArrayListExtra<EquipmentOrderDetails.ChildEquipment>("equipmentList") ?: arrayListOf()
    }
    private val equipmentAdapter: SelectEquipmentListAdapter by lazy {
        SelectEquipmentListAdapter(equipmentList)
    }

    override fun adapter(): RecyclerView.Adapter<*> = equipmentAdapter

    /**
     * The data comes entirely from the intent, so no swipe mode is enabled.
     */
    override fun mode(): SwipeRefreshRecyclerLayout.Mode = SwipeRefreshRecyclerLayout.Mode.None

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        // Index i is read from equipmentList directly, which holds because the adapter wraps that
        // same list.
        equipmentAdapter.setOnItemClickListener { _, i ->
            setResult(Activity.RESULT_OK, Intent().putExtra("equipment", equipmentList[i]))
            finish()
        }
    }
}
