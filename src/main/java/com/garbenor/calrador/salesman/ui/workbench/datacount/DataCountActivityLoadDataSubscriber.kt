/*
 * Handles one company-list page response for DataCountActivity, writing straight into the owner's
 * page counter, list and adapter. On success it stops the refresh spinner, replaces or appends
 * rows, and sets a no-more-data footer when the page is empty. On error it shows the message as
 * the footer text. In both cases it may dismiss the dialog.
 */
package com.garbenor.calrador.salesman.ui.workbench.datacount

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.entity.count.CompanyInfo

internal class DataCountActivityLoadDataSubscriber(private val isDismissDialog: Boolean, private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val owner: DataCountActivity, host: DataCountActivity) : ResultDataSubscriber<MutableList<CompanyInfo>>(requestHelper) {
    override fun onSuccess(msg: String?, data: MutableList<CompanyInfo>?) {
        val temp: List<CompanyInfo>? = data

        owner.mSwipeRefreshLayout.isRefreshing = false

        // Checked before the increment below, so page 1 means this is a first page to replace, not
        // append; e.g. a refresh clears, adds 10 rows and leaves page at 2 for the next load-more.
        if (owner.page == 1) {
            owner.companyInfoList.clear()
        }

        // Null and empty are both treated as the end of data, and page is not advanced, so a later
        // load-more asks for the same page again.
        if (temp != null && !temp.isEmpty()) {//不为空
            owner.page++
            owner.companyInfoList.addAll(temp)
        } else
            owner.mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")

        // Runs after both the clear and the append, so an empty first page also empties the
        // displayed list.
        owner.dataCountAdapter.notifyDataSetChanged()
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        owner.mSwipeRefreshLayout.isRefreshing = false
        // The error message takes the footer's place in the load-more text.
        owner.mSwipeRefreshLayout.setLoadMoreText(msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
