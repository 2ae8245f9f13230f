/*
 * Handles the result of one page request for BulkTransportFragment, which it receives three times:
 * for dismissing the dialog, as the request helper, and for reaching its page, list and views. A
 * first page replaces the shared list and later pages are appended, and the adapter is redrawn
 * either way.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.entity.bulk.BulkTransport

/**
 * 请求数据工具类
 */
class BulkTransportLoadSubscriber(
        private val isDismissDialog: Boolean,
        private val fragment: BaseFragment,
        private val showToast: Boolean,
        requestHelper: RequestHelper,
        private val bulkTransportList: ArrayList<BulkTransport>,
        private val bulkTransportFragment: BulkTransportFragment ) : ResultDataSubscriber<MutableList<BulkTransport>>(requestHelper) {

    override fun isShowToast(): Boolean = showToast

    override fun onSuccess(msg: String?, data: MutableList<BulkTransport>?) {
        if (isDismissDialog) fragment.dismissDialog()
        val list = data as List<BulkTransport>?
        bulkTransportFragment.mSwipeRefreshLayout.setRefreshing(false)
        // The list is cleared here rather than before the request, so the old rows stay visible
        // until new data arrives.
        if (bulkTransportFragment.page == 1) {
            bulkTransportList.clear()
        }

        // An empty page leaves page unchanged, so the next loadMore asks for the same page again.
        if (list == null || list.isEmpty()) {
            bulkTransportFragment.mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
        } else {
            bulkTransportFragment.page++
            bulkTransportList.addAll(list)
        }
        bulkTransportFragment.bulkTransportAdapter.notifyDataSetChanged()
    }

    override fun onError(code: Int, msg: String) {
        if (isDismissDialog) fragment.dismissDialog()
        super.onError(code, msg)
        bulkTransportFragment.mSwipeRefreshLayout.setRefreshing(false)
        bulkTransportFragment.mSwipeRefreshLayout.setLoadMoreText(msg)
    }
}
