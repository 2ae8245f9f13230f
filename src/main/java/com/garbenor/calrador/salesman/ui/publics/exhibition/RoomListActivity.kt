/*
 * Lists the rooms of one exhibition and lets the user pick one. The room goes back to the caller
 * either directly or after a booth is chosen in BoothNumberListActivity. The exhibition id comes
 * from intent extras or from the user's AppConfig, and getData fills mRoomList, which the adapter
 * also holds. The click listener builds the result intent, and onActivityResult may later forward
 * a downstream result instead.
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
import com.garbenor.calrador.salesman.adapter.RoomListAdapter
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.DensityUtil
import java.util.ArrayList

class RoomListActivity : RecyclerActivity() {

    /**
     * Resolved in this order: a nonzero "exhibitionId" extra, then the id of the "exhibition"
     * parcel, then the user's exhibitionId from AppConfig. For example, with no extras at all, the
     * user's id is used.
     */
    private val exhibitionId by lazy {
        val exId=intent.getIntExtra("exhibitionId", 0)
        if (exId==0){
            if (exhibition==null)
                AppConfig.getInstance().user.exhibitionId
            else
                exhibition!!.id
        }else
            exId
    }
    private val exhibition by lazy { intent.getParcelableExtra<Exhibition>("exhibition") }
    private val selectBooth by lazy {intent.getBooleanExtra("isSelectBooth", false) }
    /**
     * When false, getData filters out rooms whose id is 0 before showing them.
     */
    internal val addAllRoom by lazy { intent.getBooleanExtra("isAddAllRoom", true) }

    /**
     * The adapter receives this same list object, so it must be changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    internal var mRoomList = ArrayList<Room>()
    internal val selectRoomAdapter: RoomListAdapter by lazy { RoomListAdapter(mRoomList)  }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A 10dp top padding with clipToPadding off leaves a gap above the first row while rows
        // can still scroll through it.
        mSwipeRefreshLayout.mRecyclerView.setPadding(0, DensityUtil.dip2px(this, 10f), 0, 0)
        mSwipeRefreshLayout.mRecyclerView.clipToPadding = false

        selectRoomAdapter.setOnItemClickListener { itemView, position ->
            val intent = Intent()
            intent.putExtra("room", mRoomList[position])
            if (exhibition!= null) {
                intent.putExtra("exhibition", exhibition)
            }
            intent.putExtra("exhibitionId", exhibitionId)
            // With booth selection on, the room is sent onward as request 2 and the final result
            // arrives through onActivityResult; otherwise the room is returned at once.
            if (selectBooth) {
                intent.setClass(this@RoomListActivity, BoothNumberListActivity::class.java)
                startActivityForResult(intent, 2)
            } else {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The loading dialog opened here is closed in both onSuccess and onError.
        showDialog()
        getData()

    }

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
       return SwipeRefreshRecyclerLayout.Mode.None
    }

    private fun getData() {
        HttpManager.getVenueShopList(exhibitionId!!).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<Room>>(this) {
                    override fun onSuccess(msg: String?, rooms: List<Room>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // Cleared before refilling so a repeated load does not append duplicates;
                        // the notify below also runs in the empty case.
                        mRoomList.clear()
                        if (rooms != null && !rooms.isEmpty()) {
                            if (!addAllRoom) {
                                // rooms with id 0 are left out
                                mRoomList.addAll(rooms.filter { it.id==null||it.id!=0 })
                            }else{
                                mRoomList.addAll(rooms)
                            }

                        } else {
                            // A null or empty response shows a fixed message in the list footer
                            // instead of rows.
                            mSwipeRefreshLayout.loadMoreText = "暂无更多数据"
                        }

                        selectRoomAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code,msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        // The server message replaces the footer text so the failure stays visible
                        // in the list.
                        mSwipeRefreshLayout.loadMoreText = msg
                        dismissDialog()
                    }
                })
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return selectRoomAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled booth pick leaves the user on this list.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The picked result is relayed unchanged to whoever started this activity.
            1, 2 -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            else -> {
            }
        }
    }
}
