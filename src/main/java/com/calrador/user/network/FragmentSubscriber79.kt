/*
 * Routes one request result for a fragment. On both success and error the fragment's dialog closes
 * first. After that, either the caller's lambda or the base error handling runs.
 */
package com.calrador.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FragmentSubscriber79(private val fragment: BaseFragment, private val success: (msg: String?, data: Any?) -> Unit, private val showToast: Boolean, requestHelper: RequestHelper): ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // The dialog is already closed when the callback receives the message and data.
        success.invoke(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // The base error handling runs after the dialog has been closed.
        super.onError(code, msg)
    }
}
