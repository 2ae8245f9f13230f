/*
 * Starts a MapCallRequestHelper request behind an optional dialog and forwards its message and
 * data to the success callback. It then returns the helper to the caller.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

inline fun BaseActivity.start(showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit):MapCallRequestHelper{
    if (showDialog){
        showDialog()
    }
    val helper = MapCallRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                // super.onError runs first and dismissDialog second, and dismissDialog is called
                // whether or not showDialog was true.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })

    return helper
}
