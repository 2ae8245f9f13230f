/*
 * Applies one page of venue cities from a request to a SelectVenueFragment, updating its list,
 * adapter, refresh layout and page counter directly. On success or error it dismisses the loading
 * dialog when asked and stops the refresh spinner.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.entity.ExhibitionCity

class VenueCityListSubscriber(
        private val isDismissDialog: Boolean,
        private val fragment: BaseFragment,
        private val showToast: Boolean,
        requestHelper: RequestHelper,
        private val owner: SelectVenueFragment)
    : ResultDataSubscriber<List<ExhibitionCity>>(requestHelper) {

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (isDismissDialog)
            fragment.dismissDialog()
        super.onError(code, msg)

        owner.mSwipeRefreshLayout.isRefreshing = false
        owner.mSwipeRefreshLayout.setLoadMoreText(msg)
    }

    override fun onSuccess(msg: String?, data: List<ExhibitionCity>?) {
        if (isDismissDialog)
            fragment.dismissDialog()
        val exhibitionCityList = data
        owner.mSwipeRefreshLayout.isRefreshing = false
        // The page is read before it advances. For example, a page 1 reply clears the list, adds
        // 20 cities and moves the page to 2.
        if (owner.page == 1)
            owner.nameModelList.clear()

        if (exhibitionCityList.isNullOrEmpty()) {
            owner.mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")

        } else {
            // A null or empty reply leaves the page unchanged and only shows the fixed
            // no-more-data text.
            owner.page++
            owner.nameModelList.addAll(exhibitionCityList!!)
        }
        owner.selectVenueAdapter.notifyDataSetChanged()
    }

}
