/*
 * Routes a request result into a fragment: its dialog is closed first, then success data goes to
 * the caller's lambda or the error goes to the base handler.
 */
package com.calrador.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class FragmentSubscriber1 @JvmOverloads constructor(private val fragment: BaseFragment,
                                                    private val success: (msg: String?, data: Any?) -> Unit,
                                                    private val showToast: Boolean,
                                                    mRequestHelper: RequestHelper?) : ResultDataSubscriber<Any>(mRequestHelper) {



    override fun onSuccess(msg: String?, data: Any?) {
        // Closing first means success runs with no dialog showing, and the dialog is closed even
        // if success throws.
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
