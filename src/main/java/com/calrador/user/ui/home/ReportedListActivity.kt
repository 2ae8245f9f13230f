/*
 * Shows a paged, pull-to-refresh list of the user's reported licenses and opens a detail screen
 * for a tapped row. Refresh resets page to 1 and load-more increments it, and both call getData.
 * getData fetches that page and replaces or extends the datas list behind the adapter, rolling the
 * counter back on failure.
 */
package com.calrador.user.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.ReportList
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.license.ReportDetailActivity
import com.calrador.user.ui.license.adapter.MyLicenseAdapter

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class ReportedListActivity : TransparentStatusBarActivity() {
    /**
     * Resolved lazily, so the lookup happens on first use rather than at construction, when no
     * layout exists yet.
     */
    val lvList: SwipeRefreshRecyclerLayout by lazy { find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initClick() {
    }

    override fun initView() {
        setTitle("已申报")
        find<View>(R.id.rootFL).backgroundColorResource = R.color.colorBgCommon
        // Both lets the layout fire onRefresh and onLoadMore, which drive the page counter below.
        lvList.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        lvList.layoutManager = LinearLayoutManager(this)
        lvList.adapter = adapter
        lvList.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        getData()
    }

    /**
     * getData mutates this same list in place, which is why notifyDataSetChanged alone refreshes
     * the adapter.
     */
    val datas = arrayListOf<License>()

    val adapter: MyLicenseAdapter by lazy {
        MyLicenseAdapter(datas, object : MyLicenseAdapter.OnClickCallback {
            override fun onEdit(id: Int) {
            }

            override fun onItemClick(position: Int) {
                // Passes the tapped license's id to the detail screen under the key "id".
                startActivity<ReportDetailActivity>("id" to datas[position].id)
            }

            override fun onPay(position: Int) {
            }

        })
    }
    /**
     * Current page, starting at 1; load-more bumps it before fetching.
     */
    var page = 1


    /**
     * Read from SPUtils on first access and reused for every page request.
     */
    @get:JvmName("userIdValue") private val userId by lazy { SPUtils.instance().getInt("userId") }
    private fun getData() {
        HttpManager.reportList(userId,page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ReportList>(this) {
                    override fun onSuccess(msg: String?, data: ReportList?) {
                        lvList.isRefreshing = false
                        // A null result leaves the list unchanged, though refreshing has already
                        // stopped.
                        data?.run {
                            // Page 1 replaces the list and later pages append; after pages 1 and
                            // 2, a refresh clears both and reloads page 1 only.
                            if (page == 1)
                                datas.clear()
                            datas.addAll(records)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // Undoes the load-more bump: a failed request for page 3 sets page back to
                        // 2, so the next load-more asks for 3 again.
                        if (page > 1) page--
                        lvList.isRefreshing = false
                        dismissDialog()
                    }
                })

    }
}
