/*
 * Shows a one-stop shipping order, lets the user drop optional services to lower the price, then
 * pays by balance or through a payment SDK. initView fills the fixed fields from the order extra
 * and calls getData, which fetches the order's child services and adds one toggle per service to
 * ll_detail. Toggling updates cancelItems and order.orderMoney. The lazily built pay-way dialog
 * reads both when a way is picked and sends the dropped ids to the server. Success then finishes
 * the screen or opens the main and order screens. The PayUtil listener registered in initView is
 * removed in onDestroy.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.network.entity.ServiceItem
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.OrderActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil

import kotlinx.android.synthetic.main.activity_one_stop_pay.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class OneStopPayActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * Set only by onActivityResult from the "id" extra; stays 0 until a result arrives.
     */
    private var couponId = 0

    /**
     * Built on first show, so the callback is attached once and reads cancelItems and order as
     * they are when a way is picked, not when the dialog was created.
     */
    private val dialog: ChoosePayWayDialog by lazy {
        val choosePayWayDialog = ChoosePayWayDialog()
        choosePayWayDialog.setCallback {
            tv_way.text = it
            // ids of the deselected services, comma separated; a lone "," when none
            val sb = StringBuilder().apply {
                for (item in cancelItems) {
                    append(item.id.toString() + ",")
                }
                // Guarantees deleteCharAt below always has a character to drop. Ids 3 and 5 give
                // "3,5," and are sent as "3,5"; with no ids the lone "," is sent as an empty
                // string.
                if (length == 0) append(",")
            }

            // The branch is chosen by comparing the label the dialog wrote into tv_way, so these
            // literals must match the dialog's strings exactly.
            if (tv_way.text == "余额支付") {

                TipDialog().apply {
                    // orderMoney already reflects any dropped services, so the confirmation shows
                    // the reduced amount.
                    arguments = bundleOf("msg" to String.format("将扣除您的钱包余额%.2f元，您确定要支付吗？", order.orderMoney))
                    setCallback(object : TipDialog.OnClickCallback {
                        override fun onOk() {
                            HttpManager.payByBalance(order.id, 7, sb.deleteCharAt(sb.lastIndex).toString())
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@OneStopPayActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            // Opened from the list, it just returns there.
                                            // Otherwise MainActivity and then OrderActivity are
                                            // started, leaving the order screen on top.
                                            if (isFromList) {
                                                finish()
                                            } else {
                                                startActivity<MainActivity>()
                                                startActivity<OrderActivity>()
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
                    })
                }.show(supportFragmentManager, "tip")

            } else {

                // The way code is 2 for the WeChat label and 1 for any other non-balance label.
                HttpManager.getPayInfo(order.id, if (tv_way.text == "微信支付") 2 else 1, 7, 0, sb.deleteCharAt(sb.lastIndex).toString())
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<PayInfo>(this@OneStopPayActivity) {
                            override fun onSuccess(msg: String?, data: PayInfo?) {
                                // Alipay gets orderInfo, or an empty string when data is null. The
                                // WeChat path asserts data is non-null and throws if the server
                                // returns none.
                                if (tv_way.text == "支付宝支付") {
                                    PayUtil.aliPay(this@OneStopPayActivity, data?.orderInfo ?: "")
                                } else {
                                    PayUtil.weChatPay(data!!)
                                }
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }

                        })
            }
        }
        choosePayWayDialog
    }

    /**
     * Read from the intent on first access. The toggles in getData change this same object, so its
     * orderMoney is the running total.
     */
    internal val order: OneStopOrder by lazy { intent.getSerializableExtra("order") as OneStopOrder }
    internal val isFromList: Boolean by lazy { intent.getBooleanExtra("isFromList", false) }
    /**
     * Services the user has dropped. Their order here sets the order of ids in the pay request.
     */
    internal val cancelItems = ArrayList<ServiceItem>()

    /**
     * Unlike onPaySuccess, this opens the main and order screens even when the screen was opened
     * from the list.
     */
    override fun onPayCancel() {
        startActivity<MainActivity>()
        startActivity<OrderActivity>()
    }

    override fun onPaySuccess() {
        if (isFromList) {
            finish()
        } else {
            startActivity<MainActivity>()
            startActivity<OrderActivity>()
        }
    }

    override fun setContentView() = R.layout.activity_one_stop_pay

    override fun initClick() {
        tv_way.onClick {
            dialog.show(supportFragmentManager, "pay")
        }

        // Sends RESULT_OK back to the caller. The button is hidden when opened from the list.
        tv_change.onClick {
            setResult(Activity.RESULT_OK)
            finish()
        }

        tv_detail.onClick {
            if (ll_detail.visibility == View.GONE) {
                ll_detail.visible()
            } else {
                ll_detail.gone()
            }
        }

        btn_action.onClick {
            dialog.show(supportFragmentManager, "pay")
        }
    }

    override fun initView() {
        setTitle("支付费用")
        // Asks for confirmation first. On success it returns to the list, or opens only
        // MainActivity.
        titleBar.addRightButton("取消订单", 0, View.OnClickListener {
            TipDialog().apply {
                arguments = bundleOf("msg" to "是否取消该订单?")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        HttpManager.cancelOneStop(order.id)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@OneStopPayActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        if (isFromList) {
                                            finish()
                                        } else {
                                            startActivity<MainActivity>()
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
                })
            }.show(supportFragmentManager, "cancel")
        })

        if (isFromList) tv_change.gone()

        tv_send_name.text = "寄件人：${order.mailingName}"
        tv_company_name.text = "公司名称：${order.companyName}"
        tv_send_address.text = "寄件地址：${order.mailingProvince}${order.mailingCity}${order.mailingArea}${order.mailingAddress}"
        tv_receive_name.text = "收件人：${order.receiptName}"
        tv_receive_address.text = "收件地址：${order.receiptProvince}${order.receiptCity}${order.receiptArea}${order.receiptAddress}"
        tv_count.text = "货物件数：${order.goodsNum}件"
        tv_weight.text = "货物重量：${order.weight}kg"
        tv_bulk.text = "货物体积：${order.volume}m³"
        val price = String.format("订单金额：￥%.2f", order.orderMoney)
        // In the formatted text, index 5 is the currency sign and the number starts at 6. The
        // colour span covers the sign and the amount; the size 18 span covers only the amount.
        tv_price.text = SpanBuilder(price)
                .size(6, price.length, 18)
                .color(this, 5, price.length, R.color.color_text_price)
                .build()

        getData()

        // Registered here and removed in onDestroy, so pay results reach this screen only while it
        // exists.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result for request code 1 with RESULT_OK and data is applied. Missing extras
        // default to 0.0 for the shown amount and 0 for couponId.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            tv_coupon.text = "${data.getDoubleExtra("money", 0.0)}元"
            couponId = data.getIntExtra("id", 0)
        }
    }


    private fun getData() {
        HttpManager.oneStopDetail(order.id)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<OneStopOrder>(this) {
                    override fun onSuccess(msg: String?, data: OneStopOrder?) {
                        if (data != null) {
                            // Each view is inflated against ll_detail for layout params but not
                            // attached. It is then inserted at index 1, so the services appear in
                            // reverse childList order after ll_detail's first child.
                            for (item in data.childList) {
                                val checkedView = LayoutInflater.from(this@OneStopPayActivity)
                                        .inflate(R.layout.item_one_stop_service, ll_detail, false) as CheckedTextView
                                checkedView.text = "${item.sceneServiceName}：${item.money}元"
                                ll_detail.addView(checkedView, 1)

                                checkedView.setOnClickListener {
                                    // Services of type 1 ignore taps and can never be dropped from
                                    // the order.
                                    if (item.type != 1) {
                                        checkedView.isChecked = !checkedView.isChecked
                                        if (!checkedView.isChecked) {
                                            cancelItems.add(item)
                                            // Example: a 100.00 total with a 20 service unchecked
                                            // becomes 80.00 and the item joins cancelItems.
                                            // Checking it again restores 100.00 and removes the
                                            // item.
                                            order.orderMoney = order.orderMoney - item.money
                                        } else {
                                            cancelItems.remove(item)
                                            order.orderMoney = order.orderMoney + item.money
                                        }

                                        // Uses the same format and span indexes as initView, so
                                        // the price keeps its style after every toggle.
                                        val price = String.format("订单金额：￥%.2f", order.orderMoney)
                                        tv_price.text = SpanBuilder(price)
                                                .size(6, price.length, 18)
                                                .color(this@OneStopPayActivity, 5, price.length, R.color.color_text_price)
                                                .build()
                                    }
                                }
                            }
                        }

                        // Runs even when data is null, so the loading dialog is always closed.
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    /**
     * Returns RESULT_CANCELED and finishes directly; super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
