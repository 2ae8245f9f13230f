/*
 * Receives the intent WeChat opens after a payment, hands it to a WeChat API built with the app id
 * stored in PayUtil, and forwards the pay result before closing.
 */
package com.calrador.user.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calrador.user.utils.PayUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat returns here after a payment; the answer goes on to PayUtil's listeners. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    /**
     * A reused instance gets the later result here rather than through onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!WXAPIFactory.createWXAPI(this, PayUtil.appId).handleIntent(intent, this)) finish()
    }

    override fun onResp(resp: BaseResp) {
        // Only pay responses reach PayUtil; any response closes the screen.
        if (resp.type == BaseResp.TYPE_PAY_BY_WX) PayUtil.onWeChatPayResult(resp.errCode)
        finish()
    }
}
