/*
 * Runs a QueryErrorReasonRequestHelper request, which takes no arguments, and forwards its message
 * and data to success.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * Both flags default to false, so a call with only a callback shows no dialog and isShowToast
 * returns false.
 */
inline fun BaseActivity.queryErrorReason(showDialog:Boolean=false,showToast:Boolean=false, crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    val helper = QueryErrorReasonRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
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
}
