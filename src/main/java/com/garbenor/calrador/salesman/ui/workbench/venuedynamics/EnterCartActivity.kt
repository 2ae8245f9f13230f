/*
 * Lists OrderAccreditation records for one room, filtered by the intent's type and a typed search
 * query, with paging and pull-to-refresh. The type defaults to 2, picks the screen title and is
 * sent with every request. The search box is inflated into rootLayout at runtime. loadData fetches
 * page pageNum, clears the list only for page 1, and advances pageNum only after a non-empty page.
 * Returning from the detail screen always reloads from page 1.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.EnterCartAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import org.jetbrains.anko.startActivityForResult

class EnterCartActivity : RecyclerActivity() {
    var pageNum = 1
    val orderAccreditationList = ArrayList<OrderAccreditation>()
    /**
     * Updated on every keystroke in the search box but only sent when loadData next runs, for
     * example on the search key, a refresh or a load-more.
     */
    private var query = ""
    /**
     * Type values 2 to 5 each get a title below. Any other value leaves the default title but is
     * still sent to the server.
     */
    private val type by lazy { intent.getIntExtra("type", 2) }//进场类型
    private val room by lazy { intent.getParcelableExtra<Room>("room") }
    val adapter by lazy { EnterCartAdapter(orderAccreditationList) }

    override fun adapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (type) {
            2 -> title = getString(R.string.un_print_cart_venue)
            3 -> title = getString(R.string.un_enter_cart_venue)
            4 -> title = getString(R.string.cart_in_venue)
            5 -> title = "已申报车辆"
        }
        rootLayout.setBackgroundResource(R.color.colorBgCommon)

        val search = layoutInflater.inflate(R.layout.view_search_layout, rootLayout, false)

        search.findViewById<EditText>(R.id.et_search).apply {
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1
                    loadData()
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs after the search starts.
                false
            }

            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    query = s.toString().trim()
                }
            })
        }

        // Index 1 places the search bar second among rootLayout's children rather than at the end.
        rootLayout.addView(search, 1)

        adapter.setOnItemClickListener { _, position ->
            //详情
            val state = if (type == 5) 4 else 0
            startActivityForResult<EnterCartDetailsActivity>(1311,
                    "orderAccreditation" to orderAccreditationList[position],
                    "state" to state)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Refreshes whenever the detail screen returns, whatever its result code, so changes made
        // there show up from page 1.
        if (requestCode == 1311)
            pullDownRefresh()

    }

    fun loadData() {
        // A loading dialog is shown for every request, including refresh and load-more, and both
        // onSuccess and onError dismiss it.
        showDialog()
        HttpManager.getStaffSweedOrderList(pageNum, roomId = room.id, type = type, query = query)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderAccreditation>>(this@EnterCartActivity) {
                    override fun onSuccess(msg: String?, data: List<OrderAccreditation>?) {

                        mSwipeRefreshLayout.isRefreshing = false
                        if (pageNum == 1) {
                            orderAccreditationList.clear()
                        }

                        if (data.isNullOrEmpty()) {
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        } else {
                            pageNum++
                            orderAccreditationList.addAll(data!!)
                        }
                        adapter.notifyDataSetChanged()

                        dismissDialog()
                    }

                    // A failure keeps the current rows and pageNum and shows the error text in the
                    // load-more footer.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }


                })
    }
}
