/*
 * Handles the reply to a MachineOrder list request for OrderFragment. On success it hides the
 * loading dialog and ends the pull-to-refresh state. If a list came back, it goes into
 * orderFragment.orders and the adapter is notified.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.MachineOrder

class MachineOrderSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<MachineOrder>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        if (result != null) {
            // With page 1 the current rows are replaced; with page 2 the new items follow page 1's
            // items.
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<MachineOrder>).addAll(result)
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
