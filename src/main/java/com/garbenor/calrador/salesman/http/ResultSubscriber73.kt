/*
 * Bridges a ResultDataSubscriber<Any> to a plain callback: on success msg and data are forwarded
 * to success, on error the base class's onError runs, and in both cases the activity's dialog is
 * dismissed only if isDismissDialog was passed as true.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

class ResultSubscriber73(private val success: (String?, Any?) -> Unit,
                         private val isDismissDialog: Boolean,
                         private val activity: BaseActivity,
                         private val showToast: Boolean,
                         helper: RequestHelper
                         ) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success( msg , data )
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // The super call comes before dismissal.
        super.onError(code, msg)
        if ( isDismissDialog ) {
            activity.dismissDialog()
        }
    }
}
