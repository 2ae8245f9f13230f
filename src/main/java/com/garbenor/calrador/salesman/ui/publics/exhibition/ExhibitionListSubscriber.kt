/*
 * Applies one page of exhibitions from a request to a SelectExhibitionFragment, updating that
 * fragment's list, adapter, refresh layout and page counter directly. On success or error it
 * dismisses the loading dialog when asked and stops the refresh spinner.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.entity.Exhibition

class ExhibitionListSubscriber(
        private val isDismissDialog: Boolean,
        private val fragment: BaseFragment,
        private val showToast: Boolean,
        requestHelper: RequestHelper,
        private val owner: SelectExhibitionFragment
)
    : ResultDataSubscriber<List<Exhibition>>(requestHelper) {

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

    override fun onSuccess(msg: String?, data: List<Exhibition>?) {
        if (isDismissDialog)
            fragment.dismissDialog()
        val exhibitionList = data
        owner.mSwipeRefreshLayout.isRefreshing = false
        // The page is checked before the increment below, so a page 1 reply replaces the list and
        // later pages append to it.
        if (owner.page == 1)
            owner.mExhibitionList.clear()

        if (exhibitionList.isNullOrEmpty()) {
            owner.mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")

        } else {
            // The page advances only after a non-empty reply, so loading more after an empty reply
            // asks for the same page again.
            owner.page++
            owner.mExhibitionList.addAll(exhibitionList!!)
        }
        owner.exhibitionAdapter.notifyDataSetChanged()
    }

}
