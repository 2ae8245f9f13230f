/*
 * Shows the booth numbers for an exhibition, and optionally a room, and returns the one the user
 * taps to the calling screen. onCreate styles the list, sets the click handler, shows a dialog and
 * starts the request. The request callback fills the shared mBoothNumList that the adapter draws.
 * The exhibition and room come from intent extras, and their ids are worked out lazily.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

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
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.DensityUtil

class BoothNumberListActivity : RecyclerActivity() {

    override fun mode() = SwipeRefreshRecyclerLayout.Mode.None

    override fun adapter(): RecyclerView.Adapter<*> {
        return selectBoothNumAdapter
    }

    var mBoothNumList = arrayListOf<BoothNumber>()
    /**
     * Resolution order is the id of the "exhibition" parcel if one was passed, else the
     * "exhibitionId" int extra, and when that is missing or 0 the logged-in user's exhibitionId.
     * For example, with no parcel and an exhibitionId extra of 7 the result is 7.
     */
    private val exhibitionId: Int? by lazy {
        if (exhibition == null) {
            val exhibitionExtraId = intent.getIntExtra("exhibitionId", 0)
            if (exhibitionExtraId == 0) {
                AppConfig.getInstance().user.exhibitionId
            } else {
                exhibitionExtraId
            }
        } else {
            exhibition?.id
        }
    }

    private val exhibition: Exhibition? by lazy { intent.getParcelableExtra<Exhibition>("exhibition") }
    private val room: Room? by lazy { intent.getParcelableExtra<Room>("room") }
    /**
     * When no room parcel is passed, a missing "roomId" extra gives 0 rather than null, so 0 is
     * what the request receives.
     */
    private val roomId: Int? by lazy { if (room == null) intent.getIntExtra("roomId", 0) else room?.id }


    /**
     * The adapter holds this same list instance, so getData must change mBoothNumList in place
     * rather than replace it.
     */
    private val selectBoothNumAdapter by lazy { BoothNumberAdapter(mBoothNumList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSwipeRefreshLayout.mRecyclerView.setPadding(0, DensityUtil.dip2px(this, 10f), 0, 0)
        // Lets items scroll through the 10dp top padding instead of being clipped at it.
        mSwipeRefreshLayout.mRecyclerView.clipToPadding = false

        // The result intent carries the chosen booth number and echoes back the exhibition and
        // room parcels only when they were passed in.
        selectBoothNumAdapter.setOnItemClickListener { view, position ->
            val intent = Intent()
            intent.putExtra("boothNumber", mBoothNumList[position])
            if (exhibition != null) {
                intent.putExtra("exhibition", exhibition)
            }
            if (room != null) {
                intent.putExtra("room", room)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
        showDialog()
        getData()
    }

    private fun getData() {
        HttpManager
                .getBoothNumberList(exhibitionId!!, roomId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<BoothNumber>>(this) {
                    override fun onSuccess(msg: String?, data: List<BoothNumber>?) {
                        mSwipeRefreshLayout.isRefreshing = false

                        // The list is cleared before filling so a reload replaces the entries
                        // rather than adding to them. A null or empty result leaves the list empty
                        // and shows the no-more-data text.
                        mBoothNumList.clear()
                        if (data.isNullOrEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            mBoothNumList.addAll(data)
                        }
                        selectBoothNumAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    // On failure the list keeps its previous entries. The error message becomes
                    // the footer text, and the refresh indicator and dialog are stopped as on
                    // success.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        dismissDialog()
                    }
                })
    }
}
