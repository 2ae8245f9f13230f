/*
 * Shows a paged list of system messages, deletes one after a confirmed long press, and marks all
 * messages read after each successful page load. The adapter displays sysMsgList directly, so
 * every change to that list must be followed by a notify call. loadData requests the page in
 * pageNum; page 1 replaces the list and later pages append to it. Pull-to-refresh resets pageNum
 * to 1 before loading, while loadMore reuses the current value. A message is removed locally only
 * after the server confirms the deletion.
 */
package com.garbenor.calrador.salesman.ui.mine.notice

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.SystemMessageAdapter
import com.garbenor.calrador.salesman.entity.SystemMessage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

/**
 * @描述:系统消息页面
 */
class SystemMessageActivity : RecyclerActivity() {
    /**
     * Next page to request. It advances only after a non-empty page arrives, so after an empty
     * page the next loadMore asks for the same page again.
     */
    var pageNum = 1
    private val sysMsgList = ArrayList<SystemMessage>()
    override fun adapter(): RecyclerView.Adapter<*> {
        return systemMessageAdapter
    }

    /**
     * Lazy, and built around the same sysMsgList instance, so edits to that list show up once the
     * adapter is notified.
     */
    private val systemMessageAdapter: SystemMessageAdapter by lazy { SystemMessageAdapter(sysMsgList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        systemMessageAdapter.setOnLongItemClickListener { view, position ->
            val systemMessage = sysMsgList[position]
            CustomDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要移除该消息吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialogInterface, which ->
                        showDialog()
                        HttpManager.delMessage(systemMessage.id.toString()).defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@SystemMessageActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        sysMsgList.remove(systemMessage)
                                        systemMessageAdapter.notifyItemRemoved(position)
                                        // Rebinds the items after the removed one so their
                                        // positions stay correct. Example: deleting position 2
                                        // from 5 items leaves 4, so positions 2 and 3 are rebound
                                        // (4 − 2 = 2 items).
                                        systemMessageAdapter.notifyItemRangeChanged(position, sysMsgList.size - position)
                                        this@SystemMessageActivity.dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        this@SystemMessageActivity.dismissDialog()
                                    }
                                })
                    })
                    .create().show(supportFragmentManager)

        }
        loadData()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    fun loadData() {
        showDialog()
        HttpManager.getUserMessList(pageNum).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<SystemMessage>>(this@SystemMessageActivity) {
                    override fun onSuccess(msg: String?, data: List<SystemMessage>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // On page 1 the old items are dropped, so a refresh discards any pages
                        // loaded earlier.
                        if (pageNum == 1) {
                            sysMsgList.clear()
                        }
                        // Null and empty data are both treated as the end of the list.
                        if (data?.isNotEmpty() == true) {
                            pageNum++
                            sysMsgList.addAll(data)
                        } else {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        systemMessageAdapter.notifyDataSetChanged()
                        // Runs after every successful load, including refreshes and further pages.
                        messIsReadAll()
                        this@SystemMessageActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        // The server's error text is shown in the load-more footer.
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@SystemMessageActivity.dismissDialog()
                    }
                })
    }

    private fun messIsReadAll() {
        HttpManager.messIsReadAll().defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@SystemMessageActivity) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        this@SystemMessageActivity.dismissDialog()
                    }

                    // Errors from marking messages read are not shown to the user.
                    override fun isShowToast(): Boolean = false

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        this@SystemMessageActivity.dismissDialog()
                    }
                })
    }
}
