/*
 * Shows a paged, pull-to-refresh list of system messages for the user id stored in SPUtils, loaded
 * through HttpManager.getMsgs. The shared page counter and datas list tie the parts together:
 * refresh sets page to 1 and replaces the list on success, load-more increments it and appends,
 * and a failed load rolls page back. Deleting an item through the adapter callback calls
 * deleteMess and then reloads from page 1. Pressing back starts readMsgs and then calls
 * super.onBackPressed in the same step.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.SystemMsg
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.SystemMsgAdapter
import org.jetbrains.anko.setBackgroundColorResource

class SystemMsgActivity : TransparentStatusBarActivity() {
    private val swipeRefreshRecyclerLayout: SwipeRefreshRecyclerLayout by lazy { findViewById(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout }

    /**
     * The adapter renders this list, so adapter positions index into it, and getData replaces or
     * extends it in place.
     */
    val datas = ArrayList<SystemMsg>()

    val adapter: SystemMsgAdapter by lazy {
        SystemMsgAdapter(datas, object : SystemMsgAdapter.OnDelCallback {
            override fun onDel(position: Int) {
                // The item is not removed locally; the list only changes after the page-1 reload
                // in onSuccess.
                HttpManager.deleteMess(datas[position].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@SystemMsgActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                Toast.makeText(this@SystemMsgActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                swipeRefreshRecyclerLayout.setRefreshing(true)
                                // With page back at 1, getData clears datas before adding rows, so
                                // the deleted message goes away along with any later pages loaded
                                // earlier.
                                page = 1
                                getData()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
            }

        })
    }

    /**
     * The 1-based number of the page last requested; getData reads it when it builds the request.
     */
    var page = 1

    @get:JvmName("spUserId")
    private val userId: Int by lazy { SPUtils.instance().getInt("userId") }


    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initClick() {
    }

    override fun initView() {
        setTitle("系统消息")
        (findViewById(R.id.rootFL) as View).setBackgroundColorResource(R.color.colorBgCommon)
        // Both enables pull-down refresh and bottom load-more, which the listener below maps to
        // page changes.
        swipeRefreshRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        swipeRefreshRecyclerLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page += 1
                getData()
            }
        })

        swipeRefreshRecyclerLayout.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        swipeRefreshRecyclerLayout.setAdapter(adapter)
        getData()
    }

    fun getData() {
        HttpManager.getMsgs(userId, page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<SystemMsg>>(this) {
                    override fun onSuccess(msg: String?, rows: ArrayList<SystemMsg>?) {
                        swipeRefreshRecyclerLayout.setRefreshing(false)
                        // Null rows leave the list as it is, although the refresh indicator still
                        // stops.
                        if (rows != null) {
                            // Example: pages 1 and 2 are shown, and a refresh sets page to 1, so
                            // the old rows are cleared and replaced; a later load-more asks for
                            // page 2 and appends it.
                            if (page == 1) {
                                datas.clear()
                            }
                            datas.addAll(rows)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // Example: a load-more from page 2 sets page to 3; if that fails, page
                        // drops back to 2, so the next load-more asks for page 3 again.
                        if (page > 1) page--
                        swipeRefreshRecyclerLayout.setRefreshing(false)
                        dismissDialog()
                    }
                })
        // Runs right after subscribing, before the response arrives, so it only redraws the
        // current contents.
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        HttpManager.readMsgs(userId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        dismissDialog()
                    }
                })
        super.onBackPressed()
    }

}
