/*
 * Searches staff order accreditation records by the text typed into a search bar, restricted by
 * the type and room passed in the launching intent. The text watcher keeps query current on every
 * keystroke, and the keyboard search action restarts from page 1. loadData fetches one page using
 * the shared pageNum, with no time range. Pull-down refresh, load-more and returning from the
 * detail screen all reuse the latest query.
 */
package com.garbenor.calrador.salesman.ui.workbench.certificate

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.certification.CertificationManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import org.jetbrains.anko.startActivityForResult

/**
 * 证件搜索
 */
class CertificateSearchActivity : RecyclerActivity() {

    private var pageNum = 1
    private var query = ""
    private val orderAccreditationList: ArrayList<OrderAccreditation> = arrayListOf()
    /**
     * Read lazily from the intent on first use, with 0 if the extra is absent; the adapter below
     * captures this value when it is built.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val room: Room? by lazy {
        intent.getParcelableExtra<Room>("room")
    }
    private val enterVenueAdapter by lazy { CertificationManageAdapter(orderAccreditationList, type) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))

        val searchLayout = LayoutInflater
                .from(this).inflate(R.layout.view_search_layout, rootLayout, false)
        val searchView = searchLayout.findViewById<EditText>(R.id.et_search)

        //搜索监听
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Resets paging so that the new query's results replace the old list instead of
                // being appended to it.
                pageNum = 1
                loadData()
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
        //监听搜索输入文本变化
        searchView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Only stores the text. No request is sent until the search action, a refresh
                    // or a load-more, which then use whatever text is current.
                    query = s.toString()
                }

            }
        })
        searchView.hint = "请输入车牌号"
        // Index 1 places the search bar as the second child of rootLayout, after its first
        // existing child.
        rootLayout.addView(searchLayout, 1)

        enterVenueAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<CertifyDetailsActivity>(141, "orderAccreditation" to orderAccreditationList[position])
        }
        // The first load runs with an empty query, so results are filtered only by type and room.
        loadData()
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        return enterVenueAdapter
    }


    private fun loadData() {

        HttpManager.getStaffOrderList(pageNum, type, startTime = "",
                endTime = "", roomId = if (room == null) 0 else room!!.id!!, query = query).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderAccreditation>?>(this) {
                    override fun onSuccess(msg: String?, data: List<OrderAccreditation>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // Page 1 clears earlier results. For example, a new search that returns 5
                        // records shows exactly those 5 and sets pageNum to 2.
                        if (pageNum == 1) {
                            orderAccreditationList.clear()
                        }
                        if (!data.isNullOrEmpty()) {
                            pageNum++
                            orderAccreditationList += data
                        } else {
                            // An empty page leaves pageNum unchanged, so another load-more
                            // requests the same page again.
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }
                        enterVenueAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        dismissDialog()
                    }
                })
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        // Restarts paging with the current query text, even if the search key was not pressed
        // after the text was edited.
        pageNum = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code from the detail screen launched with code 141.
        if (requestCode == 141) {
            pullDownRefresh()
        }
    }
}
