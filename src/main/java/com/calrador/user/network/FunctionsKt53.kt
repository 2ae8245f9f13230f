/*
 * Requests license data through GetEnterpriseLicenseRequestHelper for enterpriseId, with an
 * optional dialog and a success callback, and returns the helper it created.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

/**
 * showDialog defaults to true and showToast to false, so a bare call with an id and a callback
 * shows the dialog while isShowToast reports false.
 */
inline fun BaseActivity.getEnterpriseLicense(enterpriseId:String,showDialog:Boolean=true,showToast:Boolean=false,crossinline success:(String?,Any?)->Unit):GetEnterpriseLicenseRequestHelper{
    if (showDialog){
        showDialog()
    }
    val helper = GetEnterpriseLicenseRequestHelper(enterpriseId)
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
    return helper
}
