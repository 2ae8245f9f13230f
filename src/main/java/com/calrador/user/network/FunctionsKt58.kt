/*
 * Sends a CancelErrorOrderRequestHelper request for orderId and reports the message and data to
 * success, without returning the helper.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * Unlike most of these wrappers, showDialog defaults to false here, so no dialog appears unless
 * the caller asks for one, yet dismissDialog is still called on both outcomes.
 */
inline fun BaseActivity.cancelErrorOrder(orderId:String,showDialog:Boolean=false,showToast:Boolean=false, crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    val helper = CancelErrorOrderRequestHelper(orderId)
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
