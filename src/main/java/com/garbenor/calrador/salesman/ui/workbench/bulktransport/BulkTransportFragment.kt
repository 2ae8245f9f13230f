/*
 * Shows a paged, pull-to-refresh list of bulk transport orders, loaded the first time the fragment
 * becomes visible. Every load goes through loadData, whose subscriber fills the shared list,
 * advances page and redraws the adapter, so callers only set page to 1 when they want a fresh
 * list. Tapping a row opens that order's details, and coming back from that screen reloads the
 * list.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import com.garbenor.calrador.salesman.adapter.bulk.BulkTransportAdapter
import com.garbenor.calrador.salesman.entity.bulk.BulkTransport
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 大件运输fm
 */
class BulkTransportFragment : RecyclerFragment() {
    /**
     * Next page to request; the subscriber clears the list when this is 1 and increments it after
     * each non-empty page.
     */
    var page = 1
    private var type : Int? = 1
    private var isLoadData = false
    private val bulkTransportList: ArrayList<BulkTransport> = ArrayList()
    val bulkTransportAdapter: BulkTransportAdapter by lazy { BulkTransportAdapter(bulkTransportList) }
    override fun setAdapter(): RecyclerView.Adapter<*> = bulkTransportAdapter

    override fun onFirstVisibleToUser() {
        // This is null when the fragment has no arguments, and a missing key gives 0.
        type = arguments?.getInt("type")
        page = 1
        showDialog()
        loadData()
        isLoadData = true

        bulkTransportAdapter.setOnItemClickListener { _, position ->
            startActivityForResult(AnkoInternals.createIntent(activity!!, BulkTransportDetailsActivity::class.java,
                    arrayOf("orderId" to bulkTransportList[position].id)), 191)
        }
    }


    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        loadData()
    }

    fun refresh() {
        // Does nothing until the first visible load has run, or while the fragment is detached.
        if(isLoadData && this.isAdded) {
            page = 1
            loadData()
        }
    }

    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    fun loadData() {
        HttpManager.bulkTransportList(page,type).defaultScheduler()
                .subscribe(BulkTransportLoadSubscriber(true, this,true, this,bulkTransportList,this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (191 == requestCode){
            pullDownRefresh()
        }
    }
}
