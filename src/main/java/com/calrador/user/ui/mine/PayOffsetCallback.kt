/*
 * Pays for an order identified by id, as the pay-offset callback of OneStopOrderAdapter. onPay
 * opens a pay-way picker, and the chosen label drives the rest. A balance choice shows a fixed
 * confirmation prompt with no amount before calling the balance endpoint. Other choices set the
 * fragment's payWay, request pay info and launch Alipay or WeChat Pay. The flow matches the
 * license payment but takes the id directly and passes 7 instead of 5.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.mine.adapter.OneStopOrderAdapter
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.bundleOf

class PayOffsetCallback(private val outer: OrderFragment) : OneStopOrderAdapter.OnPayOffsetCallback {
    override fun onPay(id: Int) {
        val choosePayWayDialog = ChoosePayWayDialog()
        choosePayWayDialog
            .setCallback {
                if (it == "余额支付") {
                    val tipDialog = TipDialog()
                    tipDialog.arguments = bundleOf("msg" to "将从您的钱包扣除余额，您确定要支付吗？")
                    tipDialog
                        .setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                // The id is captured from onPay, so this request does not depend
                                // on the fragment's order list.
                                HttpManager.payByBalance(id, 7)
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

                            // Cancelling only closes the prompt, and no request is sent.
                            override fun onCancel() {

                            }
                        })
                    tipDialog.show(outer.fragmentManager, "tip")
                } else {
                    if (it == "微信支付") {
                        // WeChat setup runs before the pay-info request, so the helper is ready
                        // when weChatPay is called from the response.
                        PayUtil.initWeChatPay(outer.activity!!, "YOUR_WECHAT_APP_ID")
                    }
                    // 1: Alipay, 2: WeChat Pay
                    outer.payWay = if (it == "微信支付") 2 else 1
                    HttpManager.getPayInfo(id, outer.payWay, 7)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<PayInfo>(outer) {
                            override fun onSuccess(msg: String?, data: PayInfo?) {
                                outer.dismissDialog()
                                // For example, choosing WeChat sets payWay to 2 and the request
                                // sends 2; the fragment's value is read again here, so this branch
                                // calls weChatPay unless payWay changed in between.
                                if (outer.payWay == 1) {
                                    PayUtil.aliPay(outer.activity!!, data?.orderInfo ?: "")
                                } else {
                                    PayUtil.weChatPay(data!!)
                                }
                            }

                            override fun isShowToast(): Boolean = true

                            // The fragment's dialog is dismissed before the base class handles the
                            // error, with isShowToast returning true.
                            override fun onError(code: Int, msg: String) {
                                outer.dismissDialog()
                                super.onError(code, msg)
                            }
                        })
                }
            }
        choosePayWayDialog.show(outer.fragmentManager, "pay")
    }
}
