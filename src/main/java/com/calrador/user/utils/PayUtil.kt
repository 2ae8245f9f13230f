package com.calrador.user.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.calrador.user.network.entity.PayInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts Alipay and WeChat payments and tells the added listeners how each ended, on the main
 * thread. WeChat answers through wxapi.WXPayEntryActivity, which calls onWeChatPayResult.
 */
object PayUtil {
    private val listeners = mutableListOf<PayListener>()
    private val main = Handler(Looper.getMainLooper())
    private var api: IWXAPI? = null
    var appId = ""
        private set

    fun addPayListener(listener: PayListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removePayListener(listener: PayListener) {
        listeners.remove(listener)
    }

    fun initWeChatPay(context: Context, appId: String) {
        this.appId = appId
        api = WXAPIFactory.createWXAPI(context, appId)
    }

    fun unregisterApp() {
        api?.unregisterApp()
        api = null
    }

    /** Pays the server-signed order string; Alipay's "9000" is paid, anything else cancelled. */
    fun aliPay(activity: Activity, orderInfo: String) {
        Thread {
            val status = PayTask(activity).payV2(orderInfo, true)["resultStatus"]
            notify(status == "9000")
        }.start()
    }

    fun weChatPay(payInfo: PayInfo) {
        val req = PayReq().apply {
            appId = payInfo.appid
            partnerId = payInfo.partnerid
            prepayId = payInfo.prepayid
            packageValue = payInfo.packageValue
            nonceStr = payInfo.noncestr
            timeStamp = payInfo.timestamp
            sign = payInfo.sign
        }
        if (api?.sendReq(req) != true) notify(false)
    }

    /** WeChat's errCode: 0 paid, anything else cancelled or failed. */
    fun onWeChatPayResult(errCode: Int) = notify(errCode == 0)

    private fun notify(paid: Boolean) {
        main.post {
            listeners.toList().forEach { if (paid) it.onPaySuccess() else it.onPayCancel() }
        }
    }
}
