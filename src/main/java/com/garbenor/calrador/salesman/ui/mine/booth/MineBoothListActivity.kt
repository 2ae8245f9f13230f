/*
 * Shows the booth numbers of one exhibition room and opens AddBoothActivity to add or edit them.
 * The exhibition and room ids come from intent extras and are passed to every AddBoothActivity
 * launch, with no booth from the title-bar button or with the tapped BoothNumber. Both launches
 * use request code 411, and a RESULT_OK reply makes getData fetch the list again. mBoothNumList is
 * the list the adapter draws, so getData clears and refills it in place rather than replacing it.
 */
package com.garbenor.calrador.salesman.ui.mine.booth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.garbenor.calrador.salesman.adapter.BoothNumberAdapter
import com.garbenor.calrador.salesman.entity.BoothNumber
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.DensityUtil

import org.jetbrains.anko.startActivityForResult

class MineBoothListActivity : RecyclerActivity() {
    var mBoothNumList = arrayListOf<BoothNumber>()
    private val exhibitionId by lazy { intent.getIntExtra("exhibitionId", 0) }
    private val roomId by lazy { intent.getIntExtra("roomId", 0) }
    val selectBoothNumAdapter by lazy { BoothNumberAdapter(mBoothNumList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A 10dp top padding with clipToPadding off leaves a gap above the first row that scrolls
        // away with the rows.
        mSwipeRefreshLayout.mRecyclerView.setPadding(0, DensityUtil.dip2px(this, 10f), 0, 0)
        mSwipeRefreshLayout.mRecyclerView.clipToPadding = false

        titleBar.addRightButton("添加") {
            startActivityForResult<AddBoothActivity>(411, "exhibitionId" to exhibitionId
                    , "roomId" to roomId)
        }

        // The position indexes mBoothNumList directly, since the adapter was built on that same
        // list.
        selectBoothNumAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<AddBoothActivity>(411,
                    "boothNumber" to mBoothNumList.get(position)
                    , "exhibitionId" to exhibitionId
                    , "roomId" to roomId)
        }


        // The progress dialog shown here is closed by either getData callback.
        showDialog()
        getData()

    }


    private fun getData() {
        HttpManager.getBoothNumberList(exhibitionId, roomId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<BoothNumber>>(this@MineBoothListActivity) {
                    override fun onSuccess(msg: String?, data: List<BoothNumber>?) {
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Cleared before the empty check, so an empty response also removes rows
                        // left from an earlier load.
                        mBoothNumList.clear()
                        if (data.isNullOrEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            mBoothNumList.addAll(data!!)
                        }
                        selectBoothNumAdapter.notifyDataSetChanged()
                        this@MineBoothListActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.setRefreshing(false)
                        // The server's error message is shown as the footer text instead of the
                        // list.
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@MineBoothListActivity.dismissDialog()
                    }
                })
    }


    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return selectBoothNumAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled AddBoothActivity returns no RESULT_OK, so the list stays as it is without a
        // new request.
        when (resultCode) {
            Activity.RESULT_OK ->
                when (requestCode) {
                    411 -> getData()
                }
        }
    }


}
