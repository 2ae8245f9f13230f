/*
 * Starts a RequestHelperGetRoadCondition request with no arguments, wraps it in an optional dialog
 * and passes the outcome to success, and nothing is returned.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


inline fun BaseActivity.getRoadCondition( showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    val helper = RequestHelperGetRoadCondition()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                dismissDialog()
                }
                // The showToast flag reaches ResultDataSubscriber only through this override, and
                // it defaults to false.
                override fun isShowToast(): Boolean {
                    return showToast
                }
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
}
