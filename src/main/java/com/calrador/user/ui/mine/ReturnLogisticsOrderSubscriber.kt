/*
 * Handles ReturnLogistics list responses for OrderFragment's order list. Success and error both
 * dismiss the loading dialog and stop refreshing. Successful data is written into the shared
 * orders list, replacing it on page 1 and appending otherwise, and then the adapter is notified.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics

class ReturnLogisticsOrderSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<ReturnLogistics>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        // A null payload still stops the spinner above, but the list is left unchanged.
        if (result != null) {
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<ReturnLogistics>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // Error reporting is handed to ResultDataSubscriber after the dialog is closed.
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
