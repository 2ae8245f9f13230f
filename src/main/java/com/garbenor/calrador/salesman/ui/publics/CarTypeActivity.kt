/*
 * Loads car types from the server, lets the user tick some, and returns the ticked ones to the
 * caller. onCreate adds a confirm button and starts a single load. The load refills the shared
 * list in place and marks the entries named in the "selectCarType" extra. Confirming returns the
 * selected entries under "carTypeList" with RESULT_OK.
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

import com.garbenor.calrador.salesman.adapter.CarTypeAdapter
import com.garbenor.calrador.salesman.entity.CarType
import com.garbenor.calrador.salesman.http.HttpManager

class CarTypeActivity : RecyclerActivity() {

    /**
     * Built lazily around carTypeList itself, so the clear and addAll in loadData reach the
     * adapter once notifyDataSetChanged runs; assigning a new list instance would leave the
     * adapter on the old one.
     */
    private val carTypeAdapter by lazy { CarTypeAdapter(carTypeList) }
    val carTypeList = ArrayList<CarType>()

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return carTypeAdapter
    }

    /**
     * Names to preselect, joined by "、"; an absent extra becomes an empty string.
     */
    private val selectCarType by lazy { intent.getStringExtra("selectCarType") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.addRightButton("确定", 0, View.OnClickListener {
            // With nothing selected, a toast is shown and the screen stays open with no result
            // set.
            val typeList = carTypeList.filter { it.isSelect }
            if (typeList.isEmpty()) {
                Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            val intent = Intent()
            intent.putParcelableArrayListExtra("carTypeList", ArrayList(typeList))
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        loadData()
    }

    private fun loadData() {
        HttpManager.getCarTypeList().defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<CarType>>(this) {
                    override fun onSuccess(msg: String?, data: List<CarType>?) {
                        val list = data
                        mSwipeRefreshLayout.isRefreshing = false
                        // Cleared even when data is null, so a null payload leaves the list empty.
                        carTypeList.clear()
                        if (list != null) {
                            // Preselect the types passed in, separated by "、"
                            val selectType = selectCarType.split("、")
                            // With "A、B" passed in, items named A and B become selected and every
                            // other item is set unselected, overwriting any flag from the server.
                            list.map { it.isSelect = selectType.contains(it.name) }
                            carTypeList.addAll(list)
                        }
                        carTypeAdapter.notifyDataSetChanged()
                        this@CarTypeActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // After the base handling, the refresh indicator stops and the error text goes
                    // into the layout's load-more text.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@CarTypeActivity.dismissDialog()
                    }
                })
    }
}
