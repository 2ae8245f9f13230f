/*
 * Puts OneStopOrder results into OrderFragment's shared orders list and its adapter. Both success
 * and failure dismiss the fragment's dialog and stop the refresh layout, so the screen never stays
 * in a loading state.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.OneStopOrder

class OneStopOrderSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<OneStopOrder>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        // A null result skips the update, so the previous rows stay visible.
        if (result != null) {
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<OneStopOrder>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    /**
     * The base class handles the error after the dialog is gone; the rows already loaded are kept.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
