/*
 * Routes a request result to a Fragment. Message and data go to the caller's lambda, and the flag
 * decides whether the fragment's dialog is dismissed on success or error.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * Fragment
 */
class FunctionsKt25(private val isDismissDialog: Boolean, private val fragment: BaseFragment ,private val success: (String?, Any?) -> Unit,private val showToast:Boolean,requestHelper: RequestHelper) : ResultDataSubscriber<Any>(requestHelper) {
    /**
     * The dialog closes before the callback runs, so the callback sees it already dismissed.
     */
    override fun onSuccess(msg: String?, data: Any?) {
        if(isDismissDialog){
            fragment.dismissDialog()
        }
        success(msg,data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }


    /**
     * Here too the dismissal comes first, ahead of base-class error handling.
     */
    override fun onError(code: Int, msg: String) {
        if(isDismissDialog){
            fragment.dismissDialog()
        }
        super.onError(code, msg)

    }
}
