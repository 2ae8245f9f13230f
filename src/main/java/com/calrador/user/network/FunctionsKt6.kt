/*
 * Starts a GetBaiduTokenRequestHelper request behind an optional dialog and hands the message and
 * data to success.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * showToast defaults to true here, unlike most of these wrappers, so isShowToast reports true
 * unless the caller passes false.
 */
inline fun BaseActivity.getToken(showDialog:Boolean=true,showToast:Boolean=true,  crossinline success:(String?,Any?)->Unit){
    if (showDialog){
        showDialog()
    }
    val helper = GetBaiduTokenRequestHelper()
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
