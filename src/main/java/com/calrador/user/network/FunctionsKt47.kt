/*
 * Shows an optional dialog, then starts a MapUrlRequestHelper built from the address and
 * subscribes to it. The message and data from the request go to the caller's callback, and the
 * dialog is then closed.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


/**
 * success is crossinline because it is invoked from inside the anonymous subscriber object, where
 * a non-local return is not allowed.
 */
inline fun BaseActivity.startMapUrl(address:String,showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit){
    if (showDialog){
        showDialog()
    }
    val helper = MapUrlRequestHelper(address)
    helper.start()
            .subscribe(object : ResultDataSubscriber<Any>(helper){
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
