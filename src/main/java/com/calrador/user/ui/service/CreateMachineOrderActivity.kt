/*
 * Handles renting one piece of exhibition equipment: it loads the equipment's details, collects
 * the renter's company, name and phone, creates an order on the server, and then takes payment or
 * goes straight to a success screen. A light device needs only the contact fields and a
 * reservation notice, while a heavy one also needs a start time and an hour count, which are
 * priced by the server. The main path is initView, then getData, then an action button,
 * checkOrderData, the dialogs, makeOrder, and finally wallet payment or an Alipay/WeChat hand-off
 * through PayUtil. Payment results from the SDKs come back through onPaySuccess and onPayCancel,
 * so this activity is registered as a PayListener in initView and removed in onDestroy. The fields
 * payWay and orderId carry the state between these steps.
 */
package com.calrador.user.ui.service

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChooseDateTimeDialog
import com.calrador.user.dialog.ChooseHourDialog
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Equipment
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.StringListActivity
import com.calrador.user.ui.mine.OrderActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil

import kotlinx.android.synthetic.main.activity_create_machine_order.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class CreateMachineOrderActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * Equipment id from the launching intent, 0 if absent; used for both the detail request and
     * the order request.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    /**
     * Read from preferences once, on first use, and sent as the ordering user in
     * createEquipmentOrder.
     */
    @get:JvmName("spUserId") private val userId by lazy { SPUtils.instance().getInt("userId") }
    /**
     * Defaults to true when the extra is missing; it switches the layout, the tip text, and
     * whether time and duration are sent.
     */
    private val isLight by lazy { intent.getBooleanExtra("isLight", true) }
    /**
     * Has no backing field and reads the intent on every access, so the name that onActivityResult
     * writes back into the intent is the one later used for the success screen.
     */
    private val exhibition get() = intent.getStringExtra("exhibition")

    /**
     * Filled by getData from the equipment detail and 0 until that response arrives; price and
     * times are the inputs to calculatePrice.
     */
    private var price = 0.0
    private var deposit = 0.0
    private var times = 0
    private var minTime = 0

    /**
     * Set by the time and hour dialogs and sent only for heavy orders; both stay 0 if the user
     * never picks them.
     */
    private var time: Long = 0
    private var duration = 0

    /**
     * Start as the launch extras and are replaced when a different exhibition is chosen in
     * StringListActivity.
     */
    private var exhibitionId = 0
    private var exhibitionNumId = 0

    // 1: Alipay, 2: WeChat Pay, 3: wallet balance
    private var payWay = 1
    /**
     * Server id of the created order (0 if the response lacks "id"), later passed to the payment
     * calls and SuccessActivity.
     */
    private var orderId = 0

    companion object {
        /**
         * Packs every argument as an intent extra; "needPay" is read later to choose between
         * paying and going directly to success, and "name" becomes the title.
         */
        fun start(
                act: BaseActivity,
                id: Int,
                name: String,
                isLight: Boolean,
                exhibition: String,
                exhibitionId: Int,
                exhibitionNumId: Int,
                needPay: Boolean
        ) {
            act.startActivity<CreateMachineOrderActivity>(
                    "id" to id,
                    "name" to name,
                    "isLight" to isLight,
                    "exhibition" to exhibition,
                    "exhibitionId" to exhibitionId,
                    "exhibitionNumId" to exhibitionNumId,
                    "needPay" to needPay
            )
        }
    }

    /**
     * Takes the text after the first "-" of the exhibition as the number, so "HallA-12" gives
     * "12"; with no "-", indexOf returns -1, the start becomes 0, and the whole string is used.
     */
    override fun onPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        val str = exhibition.indexOf("-") + 1
        val exhibitionNum = exhibition.substring(str)
        startActivity<SuccessActivity>("orderId" to orderId, "exhibitionNum" to exhibitionNum)
        finish()
    }

    /**
     * The order already exists unpaid, so this opens the main screen and then the order list at
     * tab index 3; this activity is not finished.
     */
    override fun onPayCancel() {
        startActivity<MainActivity>()
        startActivity<OrderActivity>("index" to 3)
    }

    override fun setContentView(): Int = R.layout.activity_create_machine_order

    override fun initClick() {
        tv_change.onClick {
            // Request code 1 is the one onActivityResult checks for the chosen exhibition.
            StringListActivity.startForResult(this@CreateMachineOrderActivity, StringListActivity.TYPE_CITY, 0, 1, false, "", false)
        }
        btn_action.onClick {
            checkOrderData()
        }
        tv_action.setOnClickListener {
            checkOrderData()
        }

        tv_time.setOnClickListener {
            // The local dialog shadows the field named time, which is why the callback must assign
            // this.time.
            val time = ChooseDateTimeDialog()
            time.setCallback {
                this.time = it
                tv_time.text = it.toTime("yyyy-MM-dd HH:mm")
            }
            time.show(supportFragmentManager, "time")
        }

        tv_duration.setOnClickListener {
            val hourDialog = ChooseHourDialog()
            // Each hour choice triggers a new server price calculation using the price and times
            // loaded by getData.
            hourDialog.setCallback {
                duration = it
                tv_duration.text = "$duration" + "小时"
                calculatePrice()
            }
            hourDialog.show(supportFragmentManager, "hour")
        }
    }

    override fun initView() {
        setTitle(intent.getStringExtra("name"))

        exhibitionId = intent.getIntExtra("exhibitionId", 0)
        exhibitionNumId = intent.getIntExtra("exhibitionNumId", 0)

        et_company_name.setText(SPUtils.instance().getString("company"))

        // Light equipment shows only btn_action and hides the time/duration group and the bottom
        // bar; otherwise the amount shows a placeholder until calculatePrice returns.
        if (isLight) {
            btn_action.visible()
            heavy_group.gone()
            ll_bottom.gone()
            tv_exhibition.gravity = Gravity.CENTER
            et_name.gravity = Gravity.CENTER
            et_phone.gravity = Gravity.CENTER
        } else {
            // The span colours the first five characters, which are the label "订单金额：", leaving the
            // amount in the default colour.
            tv_money.text = SpanBuilder("订单金额：--").color(this, 0, 5, R.color.textColor).build()
        }

        tv_exhibition.text = exhibition

        getData()

        // Paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
    }

    private fun getData() {
        HttpManager.getEquipmentDetail(id).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Equipment>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: Equipment?) {
                        if (data != null) {
                            iv_head.setImageURI(data.imgUrl)
                            tv_title.text = data.name
                            minTime = data.times
                            // Formats the price per block of minutes, e.g. price 30.0 and times 60
                            // give "￥30.00/60min".
                            tv_price.text = String.format("￥%.2f/%dmin", data.price, data.times)
                            tv_describe.text = data.remark
                            price = data.price
                            times = data.times
                            deposit = data.deposit

                            // Light devices warn about the deposit; heavy ones state the minimum
                            // duration, which is the same value as times.
                            if (isLight) {
                                tv_tip.text = "使用该设备需要先交纳" + deposit + "元押金！"
                            } else {
                                tv_tip.text = "该设备的最低使用时长为" + minTime + "分钟"
                            }
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On a successful pick, the full name is also written into the intent so the exhibition
        // getter returns it; the exhibition number id comes from the "id" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            tv_exhibition.text = data.getStringExtra("fullName")
            data.getStringExtra("fullName")?.let { intent.putExtra("exhibition", it) }
            exhibitionId = data.getIntExtra("exhibitionId", 0)
            exhibitionNumId = data.getIntExtra("id", 0)
        }
    }

    /**
     * Checks company, renter and phone in that order and stops at the first failure with a toast;
     * no request is made until all three pass.
     */
    private fun checkOrderData() {
        val companyName = et_company_name.text.toString()
        if (companyName.isEmpty()) {
            Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show()
            return
        }
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            Toast.makeText(this, "请填写租用人", Toast.LENGTH_SHORT).show()
            return
        }
        val phone = et_phone.text.toString()
        if (!phone.isValidPhone()) {
            Toast.makeText(this, "请填写正确的联系电话", Toast.LENGTH_SHORT).show()
            return
        }

        // Light orders first show a one-button reservation notice; payment selection and the order
        // request happen only after it is confirmed, and cancelling does nothing.
        if (isLight) {
            val tipDialog = TipDialog()
            tipDialog.arguments = bundleOf("msg" to "您要使用的设备将为您保留15分钟，请及时前往展馆货运通道示例公司处领取，超过时间系统将自动取消订单。",
                    "oneBtn" to true)
            tipDialog.setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    if (intent.getBooleanExtra("needPay", true)) {
                        val payWayDialog = ChoosePayWayDialog()
                        payWayDialog.setCallback {
                            // Maps the dialog's label to the pay code; any other label becomes 1
                            // (Alipay).
                            payWay = when (it) {
                                "微信支付" -> 2
                                "余额支付" -> 3
                                else -> 1
                            }
                            makeOrder(companyName, name, phone)
                        }
                        payWayDialog.show(supportFragmentManager, "way")
                    } else {
                        makeOrder(companyName, name, phone)
                    }
                }

                override fun onCancel() {
                }

            })
            tipDialog.show(supportFragmentManager, "tip")
        } else {
            // Heavy orders skip the notice and pass the chosen time and duration, which are 0 if
            // they were never chosen.
            if (intent.getBooleanExtra("needPay", true)) {
                val payWayDialog = ChoosePayWayDialog()
                payWayDialog.setCallback {
                    payWay = when (it) {
                        "微信支付" -> 2
                        "余额支付" -> 3
                        else -> 1
                    }
                    makeOrder(companyName, name, phone, time, duration)
                }
                payWayDialog.show(supportFragmentManager, "way")
            } else {
                makeOrder(companyName, name, phone, time, duration)
            }
        }
    }

    /**
     * Light callers leave time and duration at their default of 0.
     */
    private fun makeOrder(
            companyName: String,
            name: String,
            phone: String,
            time: Long = 0,
            duration: Int = 0
    ) {
        HttpManager.createEquipmentOrder(
                id, userId, 1, exhibitionId, exhibitionNumId,
                name, phone, time, duration, companyName
        ).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun isShowToast(): Boolean {
                return true
            }

            override fun onSuccess(msg: String?, data: JsonObject?) {
                orderId = data?.optInt("id", 0) ?: 0

                if (intent.getBooleanExtra("needPay", true)) {
                    // For wallet payment, the user confirms the amount from the response's "price"
                    // (0.0 if missing); confirming charges the balance, and cancelling goes
                    // through onPayCancel, leaving the order unpaid.
                    if (payWay == 3) {
                        val tipDialog = TipDialog()
                        val stringDialog = String.format("将扣除您的钱包余额%.2f元，您确定要支付吗？",
                                data?.optDouble("price") ?: 0.0)
                        tipDialog.arguments = bundleOf("msg" to stringDialog)
                        tipDialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                HttpManager.payByBalance(orderId, 2).defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@CreateMachineOrderActivity) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                Toast.makeText(this@CreateMachineOrderActivity, "支付成功", Toast.LENGTH_SHORT).show()
                                                val str = exhibition.indexOf("-") + 1
                                                val exhibitionNum = exhibition.substring(str)
                                                startActivity<SuccessActivity>("orderId" to orderId, "exhibitionNum" to exhibitionNum)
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

                            override fun onCancel() {
                                onPayCancel()
                            }

                        })
                        tipDialog.show(supportFragmentManager, "tip")
                    } else {
                        // For Alipay or WeChat, the server's payment info is passed to PayUtil,
                        // and the outcome arrives later through onPaySuccess or onPayCancel.
                        HttpManager.getPayInfo(orderId, payWay, 2).defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<PayInfo>(this@CreateMachineOrderActivity) {
                                    override fun isShowToast(): Boolean {
                                        return true
                                    }

                                    override fun onSuccess(msg: String?, data: PayInfo?) {
                                        // Here payWay can only be 1 or 2, so every case other than
                                        // 1 is WeChat.
                                        if (payWay == 1) {
                                            val info = data?.orderInfo ?: ""
                                            PayUtil.aliPay(this@CreateMachineOrderActivity, info)
                                        } else {
                                            PayUtil.initWeChatPay(this@CreateMachineOrderActivity, "YOUR_WECHAT_APP_ID")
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
                } else {
                    // When no payment is needed, the flow goes straight to the success screen with
                    // the same exhibition number derivation as onPaySuccess.
                    val str = exhibition.indexOf("-") + 1
                    val exhibitionNum = exhibition.substring(str)
                    startActivity<SuccessActivity>("orderId" to orderId, "exhibitionNum" to exhibitionNum)
                    finish()
                }
                // Runs after any payment request has started; the nested subscribers dismiss their
                // own dialogs when they finish.
                dismissDialog()
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                dismissDialog()
            }

        })
    }

    /**
     * Unregisters from the payment utility and removes the listener so that no payment callback
     * reaches a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        PayUtil.unregisterApp()
        PayUtil.removePayListener(this)
    }

    /**
     * The server computes the order amount from the unit price, the minutes per unit, and the
     * chosen hours, and the result replaces the amount label.
     */
    fun calculatePrice() {
        HttpManager.getEquipmentPrice(price, times, duration).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        tv_money.text = SpanBuilder(String.format("订单金额：%.2f", data?.optDouble("price")))
                                .color(this@CreateMachineOrderActivity, 0, 5, R.color.textColor).build()
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }
}
