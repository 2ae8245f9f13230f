/*
 * Shows the user's memoranda in a paged, pull-to-refresh list, where each row can be opened or
 * swiped to delete. Every load goes through loadData, which fetches the page held in page. Setting
 * page to 1 before the call makes the response replace the list instead of adding to it. Pull-down
 * refresh, a successful delete and a successful return from the add screen all reset and reload,
 * while loadMore keeps the current page. The adapter wraps memorandumList itself, so the list is
 * changed in place and the adapter is notified afterwards.
 */
package com.garbenor.calrador.salesman.ui.mine.memorandum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.mine.MemorandumAdapter
import com.garbenor.calrador.salesman.entity.memorandum.Memorandum
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.SwipeItemLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class MemorandumActivity : RecyclerActivity() {
    /**
     * This is the next page to request. It starts at 1 and only advances after a non-empty
     * response, so a loadMore after an empty page asks for the same page again.
     */
    var page = 1
    val memorandumList = arrayListOf<Memorandum>()
    /**
     * The adapter is built lazily on first use, around the same list instance that loadData clears
     * and fills.
     */
    val memorandumAdapter : MemorandumAdapter by lazy { MemorandumAdapter(memorandumList) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))// 设置底色
        // Lets rows be swiped open to reveal the delete view handled by the item click listener
        // below.
        mSwipeRefreshLayout.mRecyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this));


        titleBar.addRightButton(getString(R.string.add), onClickListener = View.OnClickListener {
            // 341 is the request code that onActivityResult matches to reload the list after an
            // add.
            startActivityForResult<AddMemorandumActivity>(341)
        })

        // Clicks are told apart by view id. The row body opens details with the Memorandum passed
        // as an extra, and the delete view asks for confirmation first.
        memorandumAdapter.setOnItemClickListener { view, position ->
            if (view != null && view.id == R.id.rl_main) { // 详情
                startActivity<MemorandumDetailsActivity>("memorandum" to memorandumList[position])
            } else if (view != null && view.id == R.id.tv_delete) { // 删除
                CustomDialog.Builder(this@MemorandumActivity)
                        .setTitle("提示")
                        .setMessage("确定要删除该备忘录")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { _, _ ->
                            showDialog()
                            // The item is read from memorandumList when the user confirms. On
                            // success the whole list is fetched again from page 1 rather than the
                            // row being removed locally.
                            HttpManager.delMemorandum(memorandumList[position].id!!)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@MemorandumActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            toast("删除成功")
                                            page = 1
                                            loadData()
                                            this@MemorandumActivity.dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean = true

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            this@MemorandumActivity.dismissDialog()
                                        }

                                    })
                        }
                        .create().show(supportFragmentManager)
            }
        }
        // First load, with page still at its initial value of 1.
        loadData()
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return memorandumAdapter
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        loadData()
    }

    /**
     * No page reset here, so loadData requests the current page and appends the result.
     */
    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    /**
     * Example: with page 1 and a response of 10 items, the list is cleared, filled with the 10,
     * and page becomes 2. A later loadMore asks for page 2. If that returns null or an empty list,
     * nothing is added, the footer says there is no more data, and page stays 2.
     */
    fun loadData() {
        HttpManager.memorandumList(page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<Memorandum>>(this@MemorandumActivity) {
                    override fun onSuccess(msg: String?, data: List<Memorandum>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        if (page == 1) {
                            memorandumList.clear()
                        }
                        if (data == null || data.isEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            page++
                            memorandumList.addAll(data)
                        }
                        memorandumAdapter.notifyDataSetChanged()
                        this@MemorandumActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    // On failure the page and list are left unchanged, the refresh spinner stops
                    // and the error message is shown in the load-more footer.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        this@MemorandumActivity.dismissDialog()
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return reloads, which the add screen sets after a successful save.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            341 -> {
                page = 1
                loadData()
            }
        }
    }


}
