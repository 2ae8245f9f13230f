/*
 * Applies one page of venue records to VenueInfoActivity. It stops the refresh spinner and clears
 * the list when page 1 was requested. It then appends the page and increments pageNum, or sets the
 * no-more-data load-more text if the page is empty. For example, a page-1 reply of 10 items
 * replaces the list and moves pageNum to 2, and an empty page-2 reply leaves it at 2. An error
 * shows its message as load-more text and keeps pageNum, so the next load asks for the same page
 * again.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamics

class VenueInfoLoadSubscriber(private val isDismissDialog:Boolean,
                               private val activity:BaseActivity,
                               private val showToast:Boolean,
                               requestHelper: RequestHelper,
                               private val host: VenueInfoActivity,
                               private val secondHost:VenueInfoActivity): ResultDataSubscriber<MutableList<VenueDynamics>>(requestHelper){
    override fun isShowToast(): Boolean {

        return showToast
    }

    override fun onSuccess(msg: String?, data: MutableList<VenueDynamics>?) {
        @Suppress("UNCHECKED_CAST")
        val venueDynamics = data as List<VenueDynamics>?
        host.mSwipeRefreshLayout.isRefreshing=false
        if (host.pageNum==1){
           host.venueDynamicList.clear()
        }
        // The list is cleared before this check, so an empty first page leaves nothing on screen.
        if (venueDynamics == null || venueDynamics.isEmpty()){
            secondHost.mSwipeRefreshLayout.loadMoreText="暂无更多数据"
        }else{
            host.pageNum++
            host.venueDynamicList.addAll(venueDynamics)
        }
        host.adapter.notifyDataSetChanged()
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        host.mSwipeRefreshLayout.isRefreshing=false
        host.mSwipeRefreshLayout.loadMoreText=msg
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }
}
