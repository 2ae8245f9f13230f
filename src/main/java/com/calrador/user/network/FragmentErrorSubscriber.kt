/*
 * Routes a request result into a fragment and lets the caller react to failures: the dialog closes
 * first, then data goes to the success lambda, or an error passes through the base handler and
 * then the error lambda.
 */
package com.calrador.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FragmentErrorSubscriber @JvmOverloads constructor(private val  fragment:BaseFragment,
                                                        private val  success: (msg: String?, data: Any?) -> Unit,
                                                        private val  showToast: Boolean,
                                                        private val  error: (code: Int, msg: String) -> Unit,
                                                        mRequestHelper: RequestHelper?) : ResultDataSubscriber<Any>(mRequestHelper) {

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
        // Receives the same code and message only after the base handling has returned.
        error(code,msg)
    }
}
