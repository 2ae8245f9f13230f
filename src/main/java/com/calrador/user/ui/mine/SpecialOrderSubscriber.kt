/*
 * Feeds SpecialOrder list results into OrderFragment. The fragment's dialog is closed and the
 * refresh indicator reset in both outcomes. On success the rows are reset or extended based on
 * orderFragment.page, and the adapter is refreshed to match.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.SpecialOrder

/**
 * fragment supplies the dialog to dismiss, while orderFragment owns the refresh layout, page,
 * orders list and adapter that this subscriber updates.
 */
class SpecialOrderSubscriber(private val fragment: BaseFragment,
                             private val showToast: Boolean,
                             helper: RequestHelper?,
                             private val orderFragment: OrderFragment,
                             activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<SpecialOrder>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        if (result != null) {
            // Page 1 replaces the list, and higher pages add to the end.
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<SpecialOrder>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
