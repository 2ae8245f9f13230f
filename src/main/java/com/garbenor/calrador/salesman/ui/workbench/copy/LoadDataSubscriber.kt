/*
 * Handles the copy sheet detail request started by AddCopySheetActivity.loadData: a non-null sheet
 * goes to setViewData, and the loading dialog is closed on both success and error when
 * isDismissDialog is set.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.entity.copy.CopySheet

class LoadDataSubscriber(
    private val isDismissDialog: Boolean,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val owner: AddCopySheetActivity
) : ResultDataSubscriber<CopySheet>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * A null payload leaves the views as they were, but the dialog is still dismissed.
     */
    override fun onSuccess(msg: String?, data: CopySheet?) {
        val copaySheet = data
        copaySheet?.let {
            owner.setViewData(it)
        }
        if (isDismissDialog)
            activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
