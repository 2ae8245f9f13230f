/*
 * Handles a page of order-list results: it dismisses the loading dialog, stops the pull-to-refresh
 * spinner and merges the data into the fragment's shared list.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.network.entity.TransOrder

internal class OrderDataSubscriber(private val baseFragment: BaseFragment, private val showToast: Boolean, baseView: RequestHelper, private val orderFragment: OrderFragment, baseView1: OrderFragment) : ResultDataSubscriber<ArrayList<TransOrder>>(baseView) {


    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        super.onError(code, msg)
        // Cleared after the superclass has reported the error, so a failed request still ends the
        // refresh.
        orderFragment.mRecyclerLayout.isRefreshing = false
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: ArrayList<TransOrder>?) {
        baseFragment.dismissDialog()
        orderFragment.mRecyclerLayout.isRefreshing = false
        // A null payload leaves both the list and the adapter untouched.
        if (data != null) {
            // Page 1 replaces the list contents, while any later page appends, e.g. page 2 adds
            // its rows after page 1's.
            if (orderFragment.page == 1) {
                orderFragment.orders.clear()
            }
            (orderFragment.orders as ArrayList<TransOrder>).addAll(data)
            orderFragment.adapter.notifyDataSetChanged()
        }
    }
}
