/*
 * Shows one equipment rental order, identified by the integer "id" intent extra, and lets the user
 * cancel it, pay for it, return the equipment or extend its duration. getData fetches the order,
 * keeps it in order, fills the views and sets btn_action's text from the order's numeric state.
 * initClick then branches on that text, so the button label is the state the two methods share.
 * Successful cancel, return and balance payments reload through getData, either directly or
 * through onPaySuccess. Alipay and WeChat payments fetch PayInfo and hand it to PayUtil, and their
 * results return through the PayListener methods registered in initView and removed in onDestroy.
 */
package com.calrador.user.ui.service

import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChooseHourDialog
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.MachineOrder
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activity_machine_order_detail.*
import org.jetbrains.anko.bundleOf

/**
 * Implements PayListener so that results of payments started through PayUtil come back to this
 * screen.
 */
class MachineOrderDetailActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * Read from the intent once, on first use. It falls back to 0 when the extra is missing, and
     * that 0 is then sent with every request that uses it.
     */
    private val id by lazy {
        intent.getIntExtra("id", 0)
    }

    /**
     * The synthetic view references used throughout, such as btn_action, iv_head, the tv_ fields
     * and titleBar, come from this layout.
     */
    override fun setContentView() = R.layout.activity_machine_order_detail

    /**
     * There is one click handler, and its branch depends on btn_action's current text as set by
     * getData. The compared strings must match the ones assigned in getData exactly. Otherwise the
     * click falls through to the final branch, which returns the equipment.
     */
    override fun initClick() {
        btn_action.setOnClickListener {
            // Cancel branch, reached for states 1, 2 and 3. The request runs only after the user
            // confirms in the dialog's onOk.
            if (btn_action.text == "取消订单") {
                TipDialog().apply {
                    arguments = bundleOf("msg" to "您确定要取消订单吗？")
                    setCallback(object : TipDialog.OnClickCallback {
                        override fun onOk() {
                            // The receiver is qualified because inside the TipDialog apply block a
                            // plain id would resolve to the Fragment's own id property, not this
                            // activity's order id.
                            HttpManager.cancelMachineOrder(this@MachineOrderDetailActivity.id)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@MachineOrderDetailActivity) {
                                    // Reloading after a successful cancel updates the title and
                                    // the button for the order's new state.
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        getData()
                                        dismissDialog()
                                    }

                                    override fun isShowToast() = true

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
            } else if (btn_action.text == "去支付") {
                // Pay branch, reached for state 9. The dialog passes back the chosen label as a
                // string, and the branches below compare against it.
                ChoosePayWayDialog().apply {
                    callback = { Item ->
                        if (Item == "余额支付") {
                            // The confirmation shows payMoney from the cached order. If order is
                            // still null, the message shows 0.00.
                            TipDialog().apply {
                                arguments = bundleOf(
                                    "msg" to String.format(
                                        "将扣除您的钱包余额%.2f元，您确定要支付吗？",
                                        order?.payMoney ?: 0.0
                                    )
                                )
                                setCallback(object : TipDialog.OnClickCallback {
                                    override fun onOk() {
                                        // On success this follows the same path as a finished
                                        // third-party payment: onPaySuccess shows a toast and
                                        // reloads the order.
                                        HttpManager.payByBalance(this@MachineOrderDetailActivity.id, 2)
                                            .defaultScheduler()
                                            .subscribe(object :
                                                ResultDataSubscriber<JsonObject>(this@MachineOrderDetailActivity) {
                                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                                    onPaySuccess()
                                                    dismissDialog()
                                                }

                                                override fun isShowToast() = true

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
                            // Any label other than the WeChat one maps to 1, and payWay 1 is sent
                            // to Alipay below. The value is stored in the field rather than a
                            // local, and it is read again when the PayInfo response arrives.
                            payWay = if (Item == "微信支付") 2 else 1
                            // Only the payment parameters are fetched here. This success handler
                            // starts the SDK call but does not reload the order, so the screen
                            // changes only through the PayListener callbacks.
                            HttpManager.getPayInfo(this@MachineOrderDetailActivity.id, payWay, 2)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<PayInfo>(this@MachineOrderDetailActivity) {
                                    override fun onSuccess(msg: String?, data: PayInfo?) {
                                        // Alipay receives just orderInfo, or an empty string when
                                        // the response has no data, while WeChat receives the
                                        // whole PayInfo object.
                                        if (payWay == 1) {
                                            PayUtil.aliPay(
                                                this@MachineOrderDetailActivity,
                                                data?.orderInfo ?: ""
                                            )
                                        } else {
                                            PayUtil.weChatPay(data!!)
                                        }
                                        dismissDialog()
                                    }

                                    override fun isShowToast() = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                })
                        }

                    }
                }.show(supportFragmentManager, "pay")
            } else {
                // Final branch, reached for the return-equipment label of state 4 or any other
                // text. No dialog receiver is in scope here, so the plain id is this activity's
                // lazy id.
                HttpManager.returnEquipment(id)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@MachineOrderDetailActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            getData()
                            dismissDialog()
                        }

                        override fun isShowToast() = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
            }
        }
    }

    /**
     * Loads the order and registers this activity for payment results. The listener stays
     * registered until onDestroy removes it.
     */
    override fun initView() {
        getData()
        PayUtil.addPayListener(this)
        // This WeChat setup is paired with PayUtil.unregisterApp in onDestroy.
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    /**
     * Holds the last order returned by getData. It stays null until the first successful load, and
     * the balance-payment prompt reads payMoney from it.
     */
    var order: MachineOrder? = null

    /**
     * Fetches the order and redraws the whole screen from it, including which action button and
     * title-bar button appear. It runs at start and after successful actions, so it must cope with
     * being run again on views it has already filled.
     */
    fun getData() {
        HttpManager.getMachineOrderDetail(id)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<MachineOrder>(this) {
                override fun onSuccess(msg: String?, data: MachineOrder?) {
                    // A successful response with null data leaves order and the views as they
                    // were. The dialog is still dismissed below.
                    if (data != null) {
                        order = data
                        // The title comes from data.status, while the button choice below uses the
                        // numeric data.state.
                        setTitle(data.status)
                        iv_head.setImageURI(data.imgUrl)
                        tv_title.text = data.equipmentName
                        tv_company_name.text = data.companyName
                        // Shows the price per block of minutes. For example, price 12.5 and times
                        // 30 give "￥12.50/30min".
                        tv_price.text = String.format("￥%.2f/%dmin", data.price, data.times)
                        tv_exhibition.text = "${data.exhibitionName}-${data.venueShopName}"
                        tv_name.text = data.contacts
                        tv_phone.text = data.contactNumber
                        tv_order_num.text = "订单编号：${data.orderNum}"
                        tv_operate_num.text = "操作号：${data.id}"
                        tv_equipment_num.text = "设备编号：${data.equipmentNum}"
                        // A timestamp of 0 is shown as "--" instead of being formatted as
                        // yyyy-MM-dd HH:mm. The end time below follows the same rule.
                        tv_start_time.text = "开始时间：${if (data.startTime == 0L) "--" else data.startTime.toTime("yyyy-MM-dd HH:mm")}"
                        tv_end_time.text = "结束时间：${if (data.endTime == 0L) "--" else data.endTime.toTime("yyyy-MM-dd HH:mm")}"
                        // orderType 1 shows the deposit paid, the cost so far and the amount
                        // refunded. Every other type shows the appointment time, the booked hours
                        // and the order total, and it reuses tv_returned_money for that total.
                        if (data.orderType == 1) {
                            tv_payed_money.visible()
                            tv_now_money.visible()
                            tv_payed_money.text = String.format("已支付押金：￥%.2f", data.orderMoney)
                            tv_now_money.text = String.format("已产生费用：￥%.2f", data.costMoney)
                            tv_returned_money.text = String.format("已退金额：￥%.2f", data.returnMoey)
                        } else {
                            tv_order_time.visible()
                            tv_duration.visible()
                            tv_order_time.text = "预约使用时间：${data.appointmentTime.toTime("yyyy-MM-dd HH:mm")}"
                            tv_duration.text = "使用时长：${data.useTimes}小时"
                            tv_returned_money.text = String.format("订单金额：￥%.2f", data.orderMoney)
                        }
                        // Maps the numeric state to the button label that initClick branches on.
                        // Any state not listed here hides both the button and the title-bar
                        // buttons.
                        when (data.state) {
                            1, 2, 3 -> {
                                btn_action.visible()
                                btn_action.text = "取消订单"
                            }
                            9 -> {
                                btn_action.visible()
                                btn_action.text = "去支付"
                            }
                            4 -> {
                                btn_action.visible()
                                btn_action.text = "归还设备"
                                // The extension button appears only for orderType 2 in state 4.
                                // The getRightButton(0) null check keeps repeated getData calls
                                // from adding it a second time.
                                if (data.orderType == 2 && titleBar.getRightButton(0) == null) {
                                    titleBar.addRightButton("延时", onClickListener = View.OnClickListener {
                                        ChooseHourDialog().apply {
                                            setCallback {
                                                // it is the hour count picked in ChooseHourDialog.
                                                // The activity id is qualified because the dialog,
                                                // shown as a Fragment, has its own id.
                                                HttpManager.addEquipmentDuration(this@MachineOrderDetailActivity.id, it)
                                                    .defaultScheduler()
                                                    .subscribe(object :
                                                        ResultDataSubscriber<JsonObject>(this@MachineOrderDetailActivity) {
                                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                                            // The response decides whether payment is needed. A
                                                            // returned state of 4 means the extension applied at
                                                            // once, so the screen reloads. Any other state, or
                                                            // null data, opens the pay-way dialog for the
                                                            // extension charge.
                                                            if (data != null && data.optInt("state") == 4) {
                                                                Toast.makeText(this@MachineOrderDetailActivity, "延时成功", Toast.LENGTH_SHORT).show()
                                                                getData()
                                                            } else {
                                                                ChoosePayWayDialog().apply {
                                                                    callback = {
                                                                        if (it == "余额支付") {
                                                                            // The extension charge takes payMoney and id from
                                                                            // the extension response, not from order. The amount
                                                                            // and id paid can therefore differ from the rental
                                                                            // order's own.
                                                                            TipDialog().apply {
                                                                                arguments = bundleOf(
                                                                                    "msg" to String.format(
                                                                                        "将扣除您的钱包余额%.2f元，您确定要支付吗？",
                                                                                        data?.optDouble("payMoney") ?: 0.0
                                                                                    )
                                                                                )
                                                                                setCallback(object : TipDialog.OnClickCallback {
                                                                                    override fun onOk() {
                                                                                        // Pays the id returned by the extension request, or
                                                                                        // sends 0 if that field is missing.
                                                                                        HttpManager.payByBalance(
                                                                                            data?.optInt("id") ?: 0, 2
                                                                                        )
                                                                                            .defaultScheduler()
                                                                                            .subscribe(object :
                                                                                                ResultDataSubscriber<JsonObject>(
                                                                                                    this@MachineOrderDetailActivity
                                                                                                ) {
                                                                                                override fun onSuccess(
                                                                                                    msg: String?,
                                                                                                    data: JsonObject?
                                                                                                ) {
                                                                                                    onPaySuccess()
                                                                                                    dismissDialog()
                                                                                                }

                                                                                                override fun isShowToast() = true

                                                                                                override fun onError(
                                                                                                    code: Int,
                                                                                                    msg: String
                                                                                                ) {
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
                                                                            // Uses the same label-to-channel mapping, and the
                                                                            // same shared payWay field, as the main pay branch.
                                                                            payWay = if (it == "微信支付") 2 else 1
                                                                            HttpManager.getPayInfo(
                                                                                data?.optInt("id") ?: 0,
                                                                                payWay,
                                                                                2
                                                                            )
                                                                                .defaultScheduler()
                                                                                .subscribe(object :
                                                                                    ResultDataSubscriber<PayInfo>(
                                                                                        this@MachineOrderDetailActivity
                                                                                    ) {
                                                                                    override fun onSuccess(
                                                                                        msg: String?,
                                                                                        data: PayInfo?
                                                                                    ) {
                                                                                        if (payWay == 1) {
                                                                                            PayUtil.aliPay(
                                                                                                this@MachineOrderDetailActivity,
                                                                                                data?.orderInfo ?: ""
                                                                                            )
                                                                                        } else {
                                                                                            PayUtil.weChatPay(data!!)
                                                                                        }
                                                                                        dismissDialog()
                                                                                    }

                                                                                    override fun isShowToast() = true

                                                                                    override fun onError(
                                                                                        code: Int,
                                                                                        msg: String
                                                                                    ) {
                                                                                        super.onError(code, msg)
                                                                                        dismissDialog()
                                                                                    }
                                                                                })
                                                                        }

                                                                    }
                                                                }.show(supportFragmentManager, "way")
                                                            }
                                                            // This runs on both branches right after the pay
                                                            // dialog is shown, so it does not wait for the
                                                            // extension payment to finish.
                                                            dismissDialog()
                                                        }

                                                        override fun isShowToast() = true

                                                        override fun onError(code: Int, msg: String) {
                                                            super.onError(code, msg)
                                                            dismissDialog()
                                                        }
                                                    })
                                            }
                                        }.show(supportFragmentManager, "hour")
                                    })
                                }
                            }
                            else -> {
                                // For states with no action, the main button is removed and the
                                // right title-bar buttons are hidden, including an extension
                                // button added earlier.
                                btn_action.gone()
                                titleBar.hideAllRightButton()
                            }
                        }
                    }
                    // Dismissed whether or not the response carried data.
                    dismissDialog()
                }

                override fun isShowToast() = true

                // On failure nothing is redrawn, so the screen keeps whatever it showed last.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * Reached through PayListener and also called directly after balance payments. Both paths show
     * a toast and reload the order, so the new state and button appear.
     */
    override fun onPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        getData()
    }


    /**
     * Holds the channel last chosen in a pay dialog, 1 for Alipay and 2 for WeChat. The order
     * payment and extension payment flows share it, and both read it when their PayInfo responses
     * arrive.
     */
    var payWay = 1

    /**
     * A cancelled third-party payment leaves the screen as it was, with no reload.
     */
    override fun onPayCancel() {
    }

    /**
     * Undoes what initView set up, in this order: the pay listener registration, then the WeChat
     * app registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }
}
