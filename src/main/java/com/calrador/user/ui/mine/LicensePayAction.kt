/*
 * Acts on the pay option chosen for one license order, found by its position in the fragment's
 * orders. Balance payment first asks for confirmation in a tip dialog and then calls the balance
 * endpoint. Any other option stores the pay way on the fragment, fetches pay info and passes it to
 * the Alipay or WeChat helper. Every response handler dismisses the fragment's dialog first.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.bundleOf

class LicensePayAction(private val outer: OrderFragment, private val position: Int) : (String) -> Unit {
    override fun invoke(it: String) {
        // Options are matched by their label text: balance payment here, WeChat Pay below, and any
        // other label is treated as Alipay.
        if (it == "余额支付") {
            val tipDialog = TipDialog()
            // payMoney is shown with two decimals, so 12.5 reads as 12.50 in the prompt.
            tipDialog.arguments = bundleOf(
                "msg" to String.format(
                    "将扣除您的钱包余额%.2f元，您确定要支付吗？",
                    (outer.orders[position] as License).payMoney
                )
            )
            tipDialog
                .setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // The License is read again from outer.orders when the user confirms, so
                        // position must still point at a License then. The same 5 is passed to
                        // getPayInfo below.
                        HttpManager.payByBalance((outer.orders[position] as License).id, 5)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(outer) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    outer.dismissDialog()
                                    outer.onPaySuccess()
                                }
                                override fun isShowToast(): Boolean = true
                                override fun onError(code: Int, msg: String) {
                                    outer.dismissDialog()
                                    super.onError(code, msg)
                                }
                            })
                    }
                    override fun onCancel() {
                    }
                })
            // Cancelling only closes the prompt, and no request is sent.
            tipDialog.show(outer.fragmentManager, "tip")
        } else {
            if (it == "微信支付") {
                PayUtil.initWeChatPay(outer.activity!!, "YOUR_WECHAT_APP_ID")
            }
            // 1: Alipay, 2: WeChat Pay
            outer.payWay = if (it == "微信支付") 2 else 1
            HttpManager.getPayInfo((outer.orders[position] as License).id, outer.payWay, 5)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<PayInfo>(outer) {
                    override fun onSuccess(msg: String?, data: PayInfo?) {
                        outer.dismissDialog()
                        // payWay is read from the fragment when the reply arrives rather than from
                        // a captured value, so a later choice made before the reply changes the
                        // branch. A null Alipay response becomes an empty order string.
                        if (outer.payWay == 1) {
                            PayUtil.aliPay(outer.activity!!, data?.orderInfo ?: "")
                        } else {
                            PayUtil.weChatPay(data!!)
                        }
                    }
                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        outer.dismissDialog()
                        super.onError(code, msg)
                    }
                })
        }
    }
}
