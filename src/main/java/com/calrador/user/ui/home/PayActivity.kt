/*
 * Shows an order's sender, receiver, company and amount, lets the user pick a coupon and a payment
 * way, and then pays by wallet balance, Alipay or WeChat. The companion's start stores shared
 * static state (the launching MakeBeforeOrderActivity, isFromList and orderId), which the instance
 * reads later. If orderId is still 0 when paying, the order is first created through the stored
 * activity's checkData, and the returned id is saved before payment starts. Alipay and WeChat
 * outcomes arrive through the PayListener callbacks registered in initView and removed in
 * onDestroy, while balance payments finish inside their subscriber.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SpanBuilder
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.OrderActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activity_pay.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class PayActivity : TransparentStatusBarActivity(), PayListener {

    companion object {
        /**
         * Set only when the screen is launched from MakeBeforeOrderActivity. That activity is
         * asked to create the order when orderId is 0, and it receives this screen's result.
         */
        var activity: MakeBeforeOrderActivity? = null
        /**
         * True for a launch from any other context. It decides whether a successful payment
         * finishes this screen or opens the home and order list, and it hides tv_change.
         */
        var isFromList = false
        /**
         * A value of 0 means no order exists yet. Every start call overwrites it, and id defaults
         * to 0.
         */
        internal var orderId: Int = 0
        fun start(act: Context, sendName: String, sendAdd: String, receiveName: String, receiveAdd: String, price: Double, companyName: String, id: Int = 0, requestCode: Int = 0) {
            // From MakeBeforeOrderActivity the screen is started for a result with requestCode, so
            // tv_change and back can report RESULT_OK or RESULT_CANCELED. Any other context starts
            // it plainly and ignores requestCode.
            if (act is MakeBeforeOrderActivity) {
                activity = act
                isFromList = false
                (act as Activity).startActivityForResult<PayActivity>(requestCode,
                        "sendName" to sendName,
                        "sendAdd" to sendAdd,
                        "receiveName" to receiveName,
                        "receiveAdd" to receiveAdd,
                        "price" to price,
                        "companyName" to companyName
                )
            } else {
                isFromList = true
                activity = null
                act.startActivity<PayActivity>(
                        "sendName" to sendName,
                        "sendAdd" to sendAdd,
                        "receiveName" to receiveName,
                        "receiveAdd" to receiveAdd,
                        "price" to price,
                        "companyName" to companyName
                )

            }
            // This is set after the launch call, but orderId is only read once the user picks a
            // way from the pay button, so the value is in place before any use.
            PayActivity.orderId = id
        }

    }

    /**
     * Stays 0 until ChooseCouponActivity returns an id. It is passed to checkData when the order
     * is created.
     */
    internal var couponId: Int = 0
    /**
     * Built lazily and used by tv_way only to label the chosen way. The pay button builds a fresh
     * dialog on each click.
     */
    private val dialog by lazy {
        ChoosePayWayDialog().apply {
            callback = {
                this@PayActivity.tv_way.text = it
            }
        }
    }
    /**
     * Defaults to 0.0 when the extra is missing. It is shown formatted, sent to the coupon picker
     * as money, and quoted in the balance confirmation.
     */
    internal val price by lazy {
        this.intent.getDoubleExtra("price", 0.0)
    }

    /**
     * Opens MainActivity and then OrderActivity on index 1, whichever way the screen was started;
     * this screen is not finished here.
     */
    override fun onPayCancel() {

        startActivity<MainActivity>()
        startActivity<OrderActivity>("index" to 1)

    }

    override fun onPaySuccess() {
        toast("支付成功")
        // A screen opened from a list just closes; otherwise the user is sent home and then to the
        // order list at index 1.
        if (isFromList)
            finish()
        else {
            startActivity<MainActivity>()
            startActivity<OrderActivity>("index" to 1)
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_pay
    }

    override fun initClick() {
        tv_coupon.onClick {
            // Request code 1 is the one onActivityResult checks for the coupon result.
            startActivityForResult<ChooseCouponActivity>(1, "money" to price)
        }
        tv_way.onClick {
            dialog.show(supportFragmentManager, "pay")
        }
        tv_change.onClick {
            // Lets MakeBeforeOrderActivity tell "change the order" (RESULT_OK) apart from a back
            // press (RESULT_CANCELED).
            setResult(Activity.RESULT_OK)
            finish()
        }
        btn_action.onClick {
            // Picking a way here both labels tv_way and starts payment at once, because the
            // callback runs the payment code.
            ChoosePayWayDialog().apply {
                callback = {
                    this@PayActivity.tv_way.text = it
                    if (orderId == 0) {
                        // With no order yet, the launching activity is asked to create one using
                        // couponId. If activity is null, as for a list launch with id 0, the safe
                        // call does nothing and no payment starts.
                        PayActivity.activity?.checkData(true, couponId, object : MakeBeforeOrderActivity.Callback {
                            override fun onOrderCreate(id: Int) {
                                // Saving the id sends later clicks to the else branch, so the
                                // order is not created twice.
                                orderId = id
                                // The chosen way is detected by comparing tv_way's label with the
                                // literal way names, so these strings must match what
                                // ChoosePayWayDialog reports.
                                if (this@PayActivity.tv_way.text == "余额支付") {
                                    val dialog = TipDialog()
                                    // The amount uses two decimals; for example, a price of 12.5
                                    // appears as 12.50.
                                    dialog.arguments = bundleOf("msg" to String.format("将扣除您的钱包余额%.2f元，您确定要支付吗？", price))
                                    dialog.callback = object : TipDialog.OnClickCallback {
                                        override fun onOk() {
                                            // The balance is charged only after the user confirms.
                                            // On cancel nothing happens, but orderId keeps the new
                                            // id.
                                            HttpManager.payByBalance(orderId, 1)
                                                    .defaultScheduler()
                                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@PayActivity) {
                                                        override fun isShowToast(): Boolean {
                                                            return true
                                                        }

                                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                                            data
                                                            if (isFromList)
                                                                finish()
                                                            else {
                                                                startActivity<MainActivity>()
                                                                startActivity<OrderActivity>("index" to 1)
                                                            }
                                                            dismissDialog()
                                                        }

                                                        override fun onError(code: Int, msg: String) {
                                                            super.onError(code, msg)
                                                            dismissDialog()
                                                        }
                                                    })

                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                    // The confirmation dialog is shown after the order-creation
                                    // callback fires, not before.
                                    dialog.show(supportFragmentManager, "tip")
                                } else {
                                    // The way code is 2 for the WeChat label and 1 for any other
                                    // label, which on this path means Alipay.
                                    HttpManager.getPayInfo(id, if (this@PayActivity.tv_way.text == "微信支付") 2 else 1, 1)
                                            .defaultScheduler()
                                            .subscribe(object : ResultDataSubscriber<PayInfo>(this@PayActivity) {
                                                override fun isShowToast(): Boolean {
                                                    return true
                                                }

                                                override fun onSuccess(msg: String?, data: PayInfo?) {
                                                    data
                                                    if (this@PayActivity.tv_way.text == "支付宝支付")
                                                        // Alipay needs only the orderInfo string, which
                                                        // falls back to empty when data is null. WeChat
                                                        // takes the whole PayInfo, and a null data throws
                                                        // there.
                                                        PayUtil.aliPay(this@PayActivity, data?.orderInfo ?: "")
                                                    else PayUtil.weChatPay(data!!)
                                                    dismissDialog()
                                                }

                                                override fun onError(code: Int, msg: String) {
                                                    super.onError(code, msg)
                                                    dismissDialog()
                                                }
                                            })
                                }
                            }

                        })
                    } else {
                        // With an existing order the balance path skips the confirmation dialog
                        // and charges immediately.
                        if (this@PayActivity.tv_way.text == "余额支付") {
                            HttpManager.payByBalance(orderId, 1)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@PayActivity) {
                                        override fun isShowToast(): Boolean {
                                            return true
                                        }

                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            data
                                            if (isFromList)
                                                finish()
                                            else {
                                                startActivity<MainActivity>()
                                                startActivity<OrderActivity>("index" to 1)
                                            }
                                            dismissDialog()
                                        }

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })

                        } else {
                            // Uses the stored orderId, not a freshly created id; the way codes are
                            // the same as above.
                            HttpManager.getPayInfo(orderId, if (this@PayActivity.tv_way.text == "微信支付") 2 else 1, 1)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<PayInfo>(this@PayActivity) {
                                        override fun isShowToast(): Boolean {
                                            return true
                                        }

                                        override fun onSuccess(msg: String?, data: PayInfo?) {
                                            data
                                            if (this@PayActivity.tv_way.text == "支付宝支付")
                                                PayUtil.aliPay(this@PayActivity, data?.orderInfo ?: "")
                                            else PayUtil.weChatPay(data!!)
                                            dismissDialog()
                                        }

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                        }
                    }
                }
            }.show(supportFragmentManager, "way")
        }
    }

    override fun initView() {
        setTitle("支付")
        // A list launch has no caller waiting for a result, so the change option is hidden.
        if (isFromList)
            tv_change.gone()
        tv_send_name.text = "寄件人：${intent.getStringExtra("sendName")}"
        tv_send_address.text = "寄件地址：${intent.getStringExtra("sendAdd")}"
        tv_receive_name.text = "收件人：${intent.getStringExtra("receiveName")}"
        tv_receive_address.text = "收件地址：${intent.getStringExtra("receiveAdd")}"
        tv_company_name.text = "公司名称：${intent.getStringExtra("companyName")}"
        // For a price of 12.5 the text is "订单金额：￥12.50". The prefix is six characters, so the span
        // from 6 to text.length enlarges and colours only "12.50".
        val text = String.format("订单金额：￥%.2f", price)
        tv_price.text = SpanBuilder(text)
                .size(6, text.length, 18)
                .color(this, 6, text.length, R.color.color_text_price)
                .build()
        // Registering here routes third-party results to onPaySuccess and onPayCancel; onDestroy
        // removes the listener.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For a coupon with money 5.0 and id 3, the label becomes "5.0元" and couponId becomes 3. A
        // missing id resets couponId to 0.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            tv_coupon.text = data.getDoubleExtra("money", 0.0).toString() + "元"
            couponId = data.getIntExtra("id", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener and unregistering is paired with the registration in initView.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
        // The static reference is cleared only when the screen is really finishing, so a recreated
        // instance still sees the launching activity.
        if (isFinishing)
            activity = null
    }

    override fun onBackPressed() {
        // Reports a cancel to a caller that started the screen for a result, in contrast to
        // tv_change's RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
