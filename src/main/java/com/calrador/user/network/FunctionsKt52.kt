/*
 * Starts a PoiRequestHelper request behind an optional dialog and forwards the message and data to
 * success. It returns the helper so the caller keeps a reference to it.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

inline fun BaseActivity.getPoiInfo(showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit):PoiRequestHelper{
    if (showDialog){
        showDialog()
    }
    val helper = PoiRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                // Both msg and data are nullable and are passed on as received, so success must
                // cope with nulls.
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
    return helper
}
