/*
 * Handles SpotOrder list responses for OrderFragment. It clears the loading dialog and refresh
 * spinner. A received list then replaces the shown orders when page is 1 and is appended for later
 * pages, and the adapter is told the data changed.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.SpotOrder

class SpotOrderSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<SpotOrder>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        if (result != null) {
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<SpotOrder>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        // The dialog is hidden before the base class reports the error.
        fragment.dismissDialog()
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
