/*
 * Starts a ScenicSpotRequestHelper request with an optional dialog, sends the message and data to
 * success, and returns the helper.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


inline fun BaseActivity.getNatureScenery( showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit):ScenicSpotRequestHelper {
    if (showDialog){
        showDialog()
    }
    val helper = ScenicSpotRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                // success is called first and dismissDialog afterwards, both within the same
                // subscriber callback.
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }
                override fun isShowToast(): Boolean {
                    return showToast
                }
                // On the error path, ResultDataSubscriber's own onError handles code and msg
                // before the dialog closes.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    return helper
}
