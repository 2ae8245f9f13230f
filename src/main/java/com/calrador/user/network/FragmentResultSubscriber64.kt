/*
 * Closes the fragment's dialog first, then passes a successful result's message and data to the
 * callback or lets the base class handle the error code and message.
 */
package com.calrador.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FragmentResultSubscriber64(private val fragment: BaseFragment,
                               private val success: (msg: String?, data: Any?) -> Unit,
                               private val showToast: Boolean,
                               requestHelper: RequestHelper) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    /**
     * Returns the constructor's flag in place of the base class's own toast choice.
     */
    override fun isShowToast(): Boolean = showToast
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        super.onError(code, msg)
    }
}
