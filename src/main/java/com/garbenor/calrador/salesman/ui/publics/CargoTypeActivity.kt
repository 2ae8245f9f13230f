/*
 * Loads the cargo types for one logistics type, lets the user tick some, and hands the ticked ones
 * back to the caller. The logistics type and the names to preselect both come from the starting
 * intent. onCreate adds a confirm button and then loads once. Each load rewrites the list that the
 * adapter wraps. Confirming sends the selected entries back under "cargoTypeList" with RESULT_OK.
 */
package com.garbenor.calrador.salesman.ui.publics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.garbenor.calrador.salesman.adapter.cargo.CargoTypeAdapter
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.http.HttpManager

class CargoTypeActivity : RecyclerActivity() {

    /**
     * The adapter holds this same list instance, so the in-place updates in loadData show up after
     * notifyDataSetChanged.
     */
    private val cargoTypeAdapter by lazy { CargoTypeAdapter(cargoTypeList) }
    val cargoTypeList = ArrayList<CargoType>()

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return cargoTypeAdapter
    }

    private val selectCargoType by lazy { intent.getStringExtra("selectCargoType") ?: "" }
    /**
     * Sent as the only argument of getCargoTypeList; 5 is used when the caller passes no
     * "logisticsType" extra.
     */
    private val logisticsType by lazy { intent.getIntExtra("logisticsType", 5) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.addRightButton("确定", 0, View.OnClickListener {
            // When no entry is selected, a toast asks for a cargo type and returns early, so the
            // activity neither sets a result nor finishes.
            val typeList = cargoTypeList.filter { it.isSelect }
            if (typeList.isEmpty()) {
                Toast.makeText(this, "请选择货物类型", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            val intent = Intent()
            // Wrapped in a new ArrayList because filter yields a List and the extra takes an
            // ArrayList.
            intent.putParcelableArrayListExtra("cargoTypeList", ArrayList(typeList))
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        loadData()
    }

    private fun loadData() {
        HttpManager.getCargoTypeList(logisticsType).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<CargoType>>(this) {
                    override fun onSuccess(msg: String?, data: List<CargoType>?) {
                        val list = data
                        mSwipeRefreshLayout.isRefreshing = false
                        // Emptied before the null check, so a null payload clears earlier entries
                        // instead of keeping them.
                        cargoTypeList.clear()
                        if (list != null) {
                            // Preselect the types passed in, separated by "、"
                            val selectType = selectCargoType.split("、")
                            // Every entry's flag is reassigned: for example, with "X、Y" passed in,
                            // X and Y end up selected and all others unselected.
                            list.map { it.isSelect = selectType.contains(it.name) }
                            cargoTypeList.addAll(list)
                        }
                        cargoTypeAdapter.notifyDataSetChanged()
                        this@CargoTypeActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // The base handler runs first, then the indicator stops, the message appears
                    // as load-more text and the dialog is dismissed.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@CargoTypeActivity.dismissDialog()
                    }
                })
    }
}
