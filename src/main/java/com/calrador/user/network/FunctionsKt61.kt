/*
 * Starts a ReserveChargeRequestHelper request for chargeId behind an optional dialog and forwards
 * the result to success, returning nothing to the caller.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


/**
 * Here chargeId is a non-null String, while queryReserver accepts a nullable one.
 */
inline fun BaseActivity.reserveCharge(chargeId:String,showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    val helper = ReserveChargeRequestHelper(chargeId)
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }
                override fun isShowToast(): Boolean {
                    return showToast
                }

                // Errors skip success and end with dismissDialog after the base handler runs.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
}
