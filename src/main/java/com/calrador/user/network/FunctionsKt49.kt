/*
 * Runs a GetLocationRequestHelper request, optionally behind a dialog, and passes the result to
 * success. It returns the same helper that the subscriber was built with.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

inline fun BaseActivity.getLocation(showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit):GetLocationRequestHelper {
    if (showDialog) {
        showDialog()
    }
    val helper = GetLocationRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper) {
                // success runs before dismissDialog, so the dialog is still showing while the
                // callback executes.
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg, data)
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    return helper
}
