/*
 * Queries through QueryReserveRequestHelper for a charge id behind an optional dialog and passes
 * the result to success, and it returns nothing.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


/**
 * chargeId is nullable and goes to the helper as it is, so a null id reaches
 * QueryReserveRequestHelper unchanged.
 */
inline fun BaseActivity.queryReserver(chargeId:String?,showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    val helper = QueryReserveRequestHelper(chargeId)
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
