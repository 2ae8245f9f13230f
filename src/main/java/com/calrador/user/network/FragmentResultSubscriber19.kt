/*
 * Routes a request's outcome back to a fragment, calling its dismissDialog first on both success
 * and error, then handing msg and data to the callback or running the base error handling.
 */
package com.calrador.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FragmentResultSubscriber19(private val fragment: BaseFragment,private val success: (msg:String?,data:Any?)->Unit,private val showToast:Boolean,helper:RequestHelper)
    : ResultDataSubscriber<Any>(helper) {

    /**
     * The dialog is gone before the callback runs, the reverse of the activity subscribers' order.
     */
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
    }

}
