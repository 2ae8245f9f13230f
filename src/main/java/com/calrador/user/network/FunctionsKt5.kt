/*
 * Wraps a RequestHelperMatchDb request built from the sql string in the same dialog-and-callback
 * pattern, but here showToast defaults to true.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

inline fun BaseActivity.start(sql:String,showDialog:Boolean=true,showToast:Boolean=true,crossinline success:(String?,Any?)->Unit){
    if (showDialog){
        showDialog()
    }
    // sql goes straight into the helper's constructor, and nothing here checks or alters it.
    val helper = RequestHelperMatchDb(sql)
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
        override fun isShowToast(): Boolean {
            return showToast
        }
        override fun onSuccess(msg: String?, data: Any?) {
           success(msg,data)
            dismissDialog()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            dismissDialog()
        }
    })
}
