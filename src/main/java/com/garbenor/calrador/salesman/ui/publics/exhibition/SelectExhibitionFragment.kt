/*
 * Shows a searchable, paged list of exhibitions for one venue and reports the item the user taps.
 * On first display a search bar is placed above the list. Search, pull-down and load-more all call
 * getData, which requests 20 items for the current page, venueId and query.
 * ExhibitionListSubscriber then fills mExhibitionList, refreshes the adapter and advances page, so
 * page must be set back to 1 before any fetch that should start over.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.SelectExhibitionAdapter
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher

class SelectExhibitionFragment : RecyclerFragment() {
    var page = 1

    override fun setAdapter(): RecyclerView.Adapter<*> = exhibitionAdapter
    val mExhibitionList = ArrayList<Exhibition>()
    /**
     * Updated on every keystroke, but only sent to the server when a fetch runs.
     */
    private var query: CharSequence? = ""
    private var venueId: Int? = 0
    val exhibitionAdapter by lazy {
        SelectExhibitionAdapter(mExhibitionList)
    }

    override fun onFirstVisibleToUser() {
        venueId = arguments?.getInt("venueId", 0)
        page = 1
        val inflate = layoutInflater.inflate(R.layout.view_search_layout, rootLayout, false)
        val etSearch = inflate.findViewById<View>(R.id.et_search) as EditText

        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                getData()
            }

            // Returning false leaves the action unconsumed, so the IME's default handling still
            // runs.
            false
        }
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                query = s
            }
        })

        rootLayout.addView(inflate, 0)

        showDialog()
        getData()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        getData()
    }

    override fun loadMore() {
        super.loadMore()
        getData()
    }

    private fun getData() {
        HttpManager.getExhibitionList(page, 20, venueId!!, query.toString())
                .defaultScheduler()
                .subscribe(ExhibitionListSubscriber(true, this, true, this, this))

    }

    fun setSelectExhibitionListener(listener: (Exhibition) -> Unit) {
        // Maps the tapped position back into mExhibitionList, which backs the adapter.
        exhibitionAdapter.onItemClickListener = { _, position ->
            listener(mExhibitionList[position])
        }
    }

}
