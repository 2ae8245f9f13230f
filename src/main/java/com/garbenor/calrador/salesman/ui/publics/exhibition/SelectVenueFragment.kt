/*
 * Shows a searchable, paged list of venue cities and passes the Venue the user picks to a
 * listener. On first display a search bar becomes the first child of rootLayout, and an initial
 * fetch runs under the loading dialog. Search, pull-down and load-more also go through getData,
 * which asks for 20 items per page. VenueCityListSubscriber fills nameModelList, notifies the
 * adapter and advances page.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.SelectVenueAdapter
import com.garbenor.calrador.salesman.entity.ExhibitionCity
import com.garbenor.calrador.salesman.entity.Venue
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher

class SelectVenueFragment : RecyclerFragment() {

    var page = 1
    override fun setAdapter(): RecyclerView.Adapter<*> = selectVenueAdapter

    var nameModelList = ArrayList<ExhibitionCity>()
    private var query: CharSequence? = ""
    /**
     * The adapter is created on first use around nameModelList, so the subscriber's changes to
     * that list appear once it notifies the adapter.
     */
    val selectVenueAdapter by lazy {
        SelectVenueAdapter(nameModelList)
    }

    override fun onFirstVisibleToUser() {
        val inflate = layoutInflater.inflate(R.layout.view_search_layout, rootLayout, false)
        val etSearch = inflate.findViewById<View>(R.id.et_search) as EditText
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts from the first page, so its reply replaces the old results
                // instead of adding to them.
                page = 1
                getData()
            }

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

    private fun getData() {
        HttpManager.getVenueCityList(page, 20, query.toString())
                .defaultScheduler()
                .subscribe(VenueCityListSubscriber(true, this, true, this, this))
    }

    fun setSelectPavilionListener(listener: (Venue) -> Unit) {
        // Forwards each Venue the adapter reports to the caller's listener.
        selectVenueAdapter.setSelectPavilionListener {
            listener(it)
        }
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
}
