/*
 * Loads one page of License results into the list that OrderFragment owns. On success it hides the
 * fragment's dialog and stops the refresh spinner. A non-null list is then merged into
 * orderFragment.orders and the adapter is told to redraw.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.License

class LicenseSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper?, private val orderFragment: OrderFragment, activity: OrderFragment)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as ArrayList<License>?
        orderFragment.mRecyclerLayout.setRefreshing(false)
        if (result != null) {
            // Page 1 is a fresh load, so the old rows are dropped first; any later page appends to
            // them.
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<License>).addAll(result)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun isShowToast() = showToast
    /**
     * A failure also stops the spinner and leaves the current orders on screen.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
        orderFragment.mRecyclerLayout.setRefreshing(false)
    }

}
