/*
 * Runs a GetTrafficEmergencyRequestHelper request behind an optional dialog, passes its result to
 * success and returns the helper.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


/**
 * Although the return type is nullable, the function always returns the helper it constructed and
 * never null.
 */
inline fun BaseActivity.getTrafficEmergency( showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit):GetTrafficEmergencyRequestHelper? {
    if (showDialog){
        showDialog()
    }
    val helper = GetTrafficEmergencyRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                // After super.onError handles code and msg, dismissDialog closes the dialog, and
                // success is skipped on this path.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    return helper
}
