/*
 * Sends enterpriseId, image and isTwo to ChangeEnterpriseImageRequestHelper and starts it behind
 * an optional dialog. The message and data are then reported to success.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


inline fun BaseActivity.uploadEnterpriseData(enterpriseId:String,image:String,isTwo:Boolean,showDialog:Boolean=true,showToast:Boolean=false, crossinline success:(String?,Any?)->Unit) {
    if (showDialog){
        showDialog()
    }
    // All three arguments are passed through unchanged, and this function does not read or check
    // isTwo itself.
    val helper = ChangeEnterpriseImageRequestHelper(enterpriseId,image,isTwo)
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }
                override fun isShowToast(): Boolean {
                    return showToast
                }

                // On error, success is not invoked: the base handler runs and the dialog is
                // closed.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
}
