/*
 * Fetches data through GetEnterpriseInfoRequest for the given id, showing an optional dialog. When
 * the subscriber reports success, it calls success with the message and data.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

inline fun BaseActivity.getEnterprise(id:String,showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit){
    if (showDialog){
        showDialog()
    }
    val helper = GetEnterpriseInfoRequest(id)
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                // On failure the base ResultDataSubscriber handling runs first and the dialog is
                // then closed, and success is not called.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
}
