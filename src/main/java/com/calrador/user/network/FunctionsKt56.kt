/*
 * Starts a GetRepairShopRequestHelper request, optionally showing a dialog first, and forwards the
 * message and data to success before returning the helper.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber


inline fun BaseActivity.getRepairShop(showDialog:Boolean=true,showToast:Boolean=false,  crossinline success:(String?,Any?)->Unit):GetRepairShopRequestHelper? {
    if (showDialog){
        showDialog()
    }
    val helper = GetRepairShopRequestHelper()
    helper.start()
            .subscribe(object : ResultDataSubscriber(helper){
                override fun onSuccess(msg: String?, data: Any?) {
                    success(msg,data)
                    dismissDialog()
                }
                override fun isShowToast(): Boolean {
                    return showToast
                }

                // Errors go to the base onError first, and the dialog is then dismissed.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    // The declared type is nullable, yet this always returns the non-null helper built above.
    return helper
}
