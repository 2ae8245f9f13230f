/*
 * Shows a two-column grid of equipment loaded from HttpManager for the `type` and `equipmentType`
 * in the launching intent, then sends the picked item on to AddOrderActivity. onCreate sets up the
 * title, padding and a hint header, starts loadData and attaches the click handler. loadData
 * refills `equipmentList` in place, and the adapter reads that same list. When AddOrderActivity
 * returns RESULT_OK, this screen also returns RESULT_OK and closes, so its caller sees the
 * success.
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
import com.garbenor.calrador.salesman.adapter.equipment.EquipmentListAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.DensityUtil
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

class EquipmentListActivity : RecyclerActivity() {
    /**
     * Read lazily from the "room" extra and forwarded unchanged to AddOrderActivity, so it may be
     * null if the caller left it out.
     */
    private val room by lazy { intent.getParcelableExtra<Room>("room") }
    private val equipmentType by lazy { intent.getStringExtra("equipmentType") }
    /**
     * Defaults to 1 when the extra is absent. A value of 1 picks the first title and any other
     * value picks the second; the same value is sent to getEquipmentList.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }
    /**
     * Backing list shared with equipmentListAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps pointing at current data.
     */
    internal val equipmentList = ArrayList<Equipment>()
    internal val equipmentListAdapter by lazy { EquipmentListAdapter(equipmentList) }

    override fun layoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return equipmentListAdapter
    }

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (type == 1)"轻型设备" else "重型设备")
        // The dp values are converted to pixels; the bottom padding is zero.
        mSwipeRefreshLayout.mRecyclerView.setPadding(DensityUtil.dip2px(this, 8f), DensityUtil.dip2px(this, 6f), DensityUtil.dip2px(this, 8f), 0)
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        TextView(this).apply {
            val padding = DensityUtil.dip2px(this@EquipmentListActivity, 12f)
            setPadding(padding, padding, padding, padding)
            textSize = 14f
            textColor = resources.getColor(R.color.textColor)
            text = "选择您需要使用的设备："
        }.let { rootLayout.addView(it, 1) }
        loadData()
        // Position i indexes equipmentList directly, which works because the adapter was built on
        // that same list.
        equipmentListAdapter.setOnItemClickListener { view, i ->
            startActivityForResult<AddOrderActivity>(13211, "equipment" to equipmentList[i], "room" to room)
        }
    }

    private fun loadData() {
        showDialog()
        // A null equipmentType is sent as "0".
        HttpManager.getEquipmentList(type, equipmentType ?: "0")
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<MutableList<Equipment>>(this) {
                    override fun onSuccess(msg: String?, data: MutableList<Equipment>?) {
                        val list = data as List<Equipment>?

                        if (list != null) {
                            equipmentList.clear()
                            equipmentList.addAll(list)
                            equipmentListAdapter.notifyDataSetChanged()
                        }
                        // The dialog opened in loadData is closed on both the success and error
                        // paths.
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 13211 returning RESULT_OK closes this screen; no data is passed back.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 13211) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
