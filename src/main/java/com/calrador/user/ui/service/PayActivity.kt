/*
 * Runs the payment screen for one order. It reads the order figures from the launching Intent, and
 * initView fills the labels and registers the screen as a PayListener. The coupon row opens
 * ChooseCouponActivity, whose result sets couponId. The action button opens ChoosePayWayDialog.
 * Paying from the balance goes through a confirmation TipDialog and then payByBalance. Alipay and
 * WeChat Pay first fetch PayInfo and then hand off to PayUtil, which reports back through
 * onPaySuccess or onPayCancel. onDestroy must undo the registration done in initView.
 */
package com.calrador.user.ui.service

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.ChooseCouponActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_pay_spot_operation.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class PayActivity : TransparentStatusBarActivity(), PayListener {

    override fun setContentView(): Int = R.layout.activity_pay_spot_operation

    /**
     * Amount shown in the balance confirmation; the coupon picker and the order-price label use
     * price instead.
     */
    private val payMoney by lazy { intent.getDoubleExtra("payMoney", 0.0) }

    private val price by lazy { intent.getDoubleExtra("price", 0.0) }

    private var couponId = 0

    /**
     * Order id sent with every payment request; it defaults to 0 when the extra is absent.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    // 1: Alipay, 2: WeChat Pay
    private var payWay = 1

    override fun initClick() {
        tv_coupon.onClick {
            // Request code 1 must match the check in onActivityResult, or the chosen coupon is
            // ignored.
            startActivityForResult<ChooseCouponActivity>(1, "money" to price, "useType" to 3)
        }

        tv_action.onClick {
            ChoosePayWayDialog().apply {
                callback = {
                    if (it == "余额支付") {
                        TipDialog().apply {
                            // For example, payMoney 12.5 is shown as 12.50 yuan in the prompt.
                            arguments = bundleOf("msg" to "将扣除您的钱包余额%.2f元，您确定要支付吗？".format(payMoney))
                            setCallback(object : TipDialog.OnClickCallback {
                                override fun onOk() {
                                    // The fixed 3 here is also sent by getPayInfo and as useType
                                    // to the coupon picker.
                                    HttpManager.payByBalance(this@PayActivity.id, 3, couponId = couponId).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@PayActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            this@PayActivity.toast("支付成功")
                                            // This reports the same result as onPaySuccess, so the
                                            // caller sees one outcome for every payment path.
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                            dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean {
                                            return true
                                        }

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                                }

                                // Cancelling leaves the screen open so another payment way can be
                                // chosen.
                                override fun onCancel() {
                                }

                            })
                        }.show(supportFragmentManager, "tip")
                    } else {
                        // Any label other than WeChat Pay falls back to 1, which is Alipay.
                        payWay = if (it == "微信支付") 2 else 1
                        HttpManager.getPayInfo(this@PayActivity.id, payWay, 3, couponId).defaultScheduler().subscribe(object : ResultDataSubscriber<PayInfo>(this@PayActivity) {
                            override fun onSuccess(msg: String?, data: PayInfo?) {
                                // Reads payWay when the response arrives, so a later tap could
                                // change which branch runs.
                                if (payWay == 1) {
                                    PayUtil.aliPay(this@PayActivity, data?.orderInfo ?: "")
                                } else {
                                    PayUtil.weChatPay(data!!)
                                }
                                // dismissDialog runs on both success and error.
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
                    }
                }
            }.show(supportFragmentManager, "way")
        }
    }

    override fun initView() {
        setTitle("待支付")
        tv_order_num.text = "订单编号：${intent.getStringExtra("orderNum")}"
        tv_operate_num.text = "操作号：$id"
        // A missing or zero timestamp shows "--" instead of formatting the epoch.
        tv_start_time.text = "开始时间：${if (intent.getLongExtra("startTime", 0) == 0L) "--" else intent.getLongExtra("startTime", 0).toTime("yyyy-MM-dd HH:mm")}"
        tv_end_time.text = "结束时间：${if (intent.getLongExtra("endTime", 0) == 0L) "--" else intent.getLongExtra("endTime", 0).toTime("yyyy-MM-dd HH:mm")}"
        tv_price.text = "订单金额：￥%.2f".format(price)
        tv_money.text = SpanBuilder("订单金额：%.2f".format(payMoney)).color(this, 0, 5, R.color.textColor).build()
        // The listener is registered here and removed in onDestroy.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "WECHAT_APP_ID")
        // The default is true, so the coupon rows hide only when the caller explicitly passes
        // false.
        if (!intent.getBooleanExtra("canUseCoupon", true)) {
            tv_coupon.gone()
            tv_coupon_title.gone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or a different request leaves the previous coupon in place.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The label shows the raw Double, for example 5.0元, not the two-decimal format used
            // elsewhere.
            tv_coupon.text = "${data.getDoubleExtra("money", 0.0)}元"
            // Stays 0 until a coupon is picked, and is sent as-is to getPayInfo and payByBalance.
            couponId = data.getIntExtra("id", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both registrations made in initView.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    /**
     * Called by PayUtil after an Alipay or WeChat payment completes.
     */
    override fun onPaySuccess() {
        toast("支付成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Nothing happens here, so the user stays on the screen and can retry.
     */
    override fun onPayCancel() {
    }
}
