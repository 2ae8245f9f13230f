/*
 * Receives OverSeaOrder list pages for OrderFragment. It hides the fragment's dialog and resets
 * the refresh spinner. It then clears or extends orderFragment.orders depending on the page
 * number, and redraws the adapter.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.OverSeaOrder

class OverSeaOrderSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<OverSeaOrder>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        if (result != null) {
            // Clearing only on page 1 lets a refresh start over while paging keeps the earlier
            // results above the new ones.
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<OverSeaOrder>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    /**
     * On error, nothing is added and the spinner is stopped.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
