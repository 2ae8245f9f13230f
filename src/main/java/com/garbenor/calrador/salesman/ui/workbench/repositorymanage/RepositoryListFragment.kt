/*
 * Shows a paged list of stored orders for one room, filtered by the state and type passed in the
 * fragment arguments and by a search box added above the list. Refresh, load-more and search all
 * share one loadData call that depends on the page counter and the latest query text. Tapping a
 * row opens CargoEntryActivity for that order. Returning from it reloads the list from the first
 * page.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.Intent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.RepositoryManageAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals

class RepositoryListFragment : RecyclerFragment() {


    /**
     * Updated on every text change in the search box, then passed to refresh, load-more and search
     * requests.
     */
    private var query: String = ""

    private var room: Room? = null
    private var state = 0
    private var type = 0

    /**
     * Next page to request. Refresh and search reset it to 1, and it advances only after a
     * non-empty page arrives.
     */
    var page = 1


    /**
     * The adapter shares this list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    val orderStorageList = arrayListOf<OrderStorage>()
    private val repositoryManageAdapter by lazy {
        RepositoryManageAdapter(orderStorageList)
    }

    override fun setAdapter() = repositoryManageAdapter

    /**
     * Arguments are read before the first load because the request uses room, state and type.
     */
    override fun onFirstVisibleToUser() {
        arguments?.apply {
            room = getParcelable("room")
            state = getInt("state", 0)
            type = getInt("type", 0)
        }
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        loadData()
        // Uses request code 1831, which onActivityResult matches to trigger a refresh.
        repositoryManageAdapter.onItemClickListener = { _, position ->
            startActivityForResult(AnkoInternals.createIntent(activity!!, CargoEntryActivity::class.java, arrayOf(
                    "orderId" to orderStorageList[position].id,
                    "room" to room!!)),
                    1831)
        }

        //设置搜索框
        LayoutInflater.from(activity).inflate(R.layout.view_search_layout, rootLayout, false).also {
            val editText = it.find<EditText>(R.id.et_search)
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1
                    loadData(query)
                }
                // Returning false leaves the action open to the default IME handling too.
                false
            }

            editText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.apply {
                        query = toString()
                    }
                }
            })
            // Index 0 places the search bar above the list inside rootLayout.
            rootLayout.addView(it, 0)
        }
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        loadData(query)
    }

    /**
     * Page is not changed here because it already points past the last loaded page.
     */
    override fun loadMore() {
        super.loadMore()
        loadData(query)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the entry screen reloads from page 1, whatever the result code.
        if (requestCode == 1831)
            pullDownRefresh()
    }

    private fun loadData(query: String = "") {
        HttpManager.staffGetOrderList(page, room!!.id!!, query, state, type).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<OrderStorage>>(this) {
            override fun onSuccess(msg: String?, data: List<OrderStorage>?) {
                dismissDialog()
                mSwipeRefreshLayout.isRefreshing = false
                // Page 1 means a fresh load, so old rows are dropped. For example, after pages 1
                // and 2 have loaded, page is 3; a refresh sets it back to 1 and clears the list.
                if (page == 1)
                    orderStorageList.clear()

                // An empty page leaves page unchanged, so the next load-more asks for the same
                // page again.
                if (data.isNullOrEmpty()) {
                    mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")

                } else {
                    ++page
                    orderStorageList.addAll(data!!)
                }
                repositoryManageAdapter.notifyDataSetChanged()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                dismissDialog()
                super.onError(code, msg)
                mSwipeRefreshLayout.isRefreshing = false
                // The error message replaces the load-more footer text.
                mSwipeRefreshLayout.setLoadMoreText(msg)
            }

        })
    }

}
