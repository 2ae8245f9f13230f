/*
 * Lists licence orders awaiting payment and lets the user select several and pay for them, or
 * cancel a single order. getData fills the shared orders list that the adapter renders.
 * checkedOrders holds the subset whose isChecked flag is set, and it drives whether tv_action and
 * the check-all box are enabled or ticked. Paying joins the checked ids into a comma list and goes
 * through ChoosePayWayDialog to either a balance request or a payment-info request handed to
 * PayUtil. The activity registers as a PayListener in initView and unregisters in onDestroy, and
 * onPaySuccess reloads from page one.
 */
package com.calrador.user.ui.license

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.license.adapter.LicensePayAdapter
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil

import kotlinx.android.synthetic.main.activity_pay_license.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * desc   : 待支付订单Activity
 */
class PayLicenseActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * One dialog instance is reused for every cancel confirmation, and onPay replaces its callback
     * each time, so it always acts on the latest tapped position.
     */
    private val tipDialog: TipDialog by lazy {
        TipDialog().apply { arguments = bundleOf("msg" to "确定取消订单吗？") }
    }
    /**
     * Either 1 or 2, set just before getPayInfo and read again in its onSuccess to pick the
     * payment SDK.
     */
    var payWay = 1
    private val choosePayWayDialog: ChoosePayWayDialog by lazy { ChoosePayWayDialog() }

    /** 所有订单 */
    private val orders = ArrayList<License>()

    /** 已勾选的订单 */
    private val checkedOrders = ArrayList<License>()

    /**
     * The adapter holds this same orders list, so every change to it must be followed by a notify
     * call.
     */
    private val adapter: LicensePayAdapter by lazy { LicensePayAdapter(orders, isFromPay = true) }

    /**
     * Current page; reset to 1 on refresh, resume, cancel and payment success, and rolled back on
     * a failed load.
     */
    private var page = 1

    /**
     * Read once from SPUtils on first use and then cached for the activity's lifetime.
     */
    @get:JvmName("spUserId") private val userId: Int by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView(): Int = R.layout.activity_pay_license

    override fun initClick() {
        adapter.setOnClick(object : LicensePayAdapter.OnClickCallback {
            override fun onItemClick(position: Int) {
                // Flip the flag first, then add or remove the same object so checkedOrders stays
                // in step with the flags.
                orders[position].isChecked = !orders[position].isChecked
                adapter.notifyItemChanged(position)
                if (orders[position].isChecked) {
                    checkedOrders.add(orders[position])
                } else {
                    checkedOrders.remove(orders[position])
                }
                tv_action.isEnabled = !checkedOrders.isEmpty()
                // The check-all box is ticked only when every loaded order is selected, e.g. 3 of
                // 3 ticks it and 2 of 3 clears it.
                tv_check_all.isChecked = checkedOrders.size == orders.size
            }

            override fun onEdit(id: Int) {
                startActivity<MakeLicenseActivity>("id" to id)
            }

            // Asks for confirmation and, on OK, cancels the order at this position through
            // cancelLicenses, then reloads the list.
            override fun onPay(position: Int) {
                tipDialog.setCallback(object :TipDialog.OnClickCallback{
                    override fun onOk() {
                        HttpManager.cancelLicenses(orders[position].id.toString())
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@PayLicenseActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        // Reset to page one and show the spinner before reloading,
                                        // so the cancelled order disappears and paging restarts.
                                        page = 1
                                        lv_order.setRefreshing(true)
                                        getData()
                                        dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                })
                    }

                    override fun onCancel() {
                    }

                })
                tipDialog.show(supportFragmentManager,"tip")
            }
        })

        tv_check_all.setOnClickListener {
            // With nothing loaded, the tap is ignored so the box cannot be ticked over an empty
            // list.
            if (orders.isEmpty()) return@setOnClickListener
            tv_check_all.isChecked = !tv_check_all.isChecked
            orders.forEach {
                it.isChecked = tv_check_all.isChecked
            }
            adapter.notifyDataSetChanged()
            tv_action.isEnabled = tv_check_all.isChecked
            // checkedOrders is rebuilt wholesale rather than edited, so it exactly matches the
            // flags just set on every order.
            if (tv_check_all.isChecked) {
                checkedOrders.clear()
                checkedOrders.addAll(orders)
            } else {
                checkedOrders.clear()
            }
        }

        tv_action.setOnClickListener {
            var payMoney = 0.0
            val sb = StringBuilder()
            // For example, ids 3 and 7 with payMoney 10.0 and 5.5 give "3,7," and a total of 15.5.
            checkedOrders.forEach {
                sb.append(it.id.toString() + ",")
                payMoney += it.payMoney
            }
            // Removes the trailing comma, giving "3,7". This needs at least one checked order,
            // which tv_action's enabled state guarantees.
            sb.deleteCharAt(sb.lastIndex)

            choosePayWayDialog.setCallback {
                // The chosen payment way arrives as its label string and is compared as text.
                if (it == "余额支付") {
                    // A fresh dialog is built here, separate from the cancel dialog, so its
                    // message can carry this payment's total.
                    val tipDialog = TipDialog()
                    // The total is formatted to two decimals, e.g. 15.5 appears as 15.50.
                    tipDialog.arguments = bundleOf("msg" to "将扣除您的钱包余额%.2f元，您确定要支付吗？".format(payMoney))
                    tipDialog.setCallback(object : TipDialog.OnClickCallback {
                        override fun onOk() {
                            HttpManager.payByBalance(0, 8, orderId = sb.toString())
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@PayLicenseActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            // A balance payment completes synchronously, so the
                                            // same success path used by PayUtil callbacks is
                                            // called directly.
                                            onPaySuccess()
                                            dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean = true

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                        }

                        override fun onCancel() {
                        }

                    })
                    tipDialog.show(supportFragmentManager, "tip")
                } else {
                    // Any label other than the WeChat one maps to 1.
                    payWay = if (it == "微信支付") 2 else 1
                    HttpManager.getPayInfo(0, payWay, 8, orderId = sb.toString())
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<PayInfo>(this@PayLicenseActivity) {
                                override fun onSuccess(msg: String?, data: PayInfo?) {
                                    // Way 1 passes only the orderInfo string (empty if missing) to
                                    // aliPay; otherwise the whole PayInfo goes to weChatPay.
                                    if (payWay == 1) {
                                        PayUtil.aliPay(this@PayLicenseActivity, data?.orderInfo ?: "")
                                    } else {
                                        PayUtil.weChatPay(data!!)
                                    }
                                    // The dialog closes once the SDK is launched; the payment
                                    // outcome comes back later through onPaySuccess or
                                    // onPayCancel.
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            })
                }
            }
            choosePayWayDialog.show(supportFragmentManager, "pay")
        }
    }

    override fun onPayCancel() {
    }

    /**
     * Shows a toast, then reloads page one so paid orders drop out of the list.
     */
    override fun onPaySuccess() {
        toast("支付成功")
        page = 1
        getData()
    }

    override fun initView() {
        setTitle("支付")
        // The button's own label stores the mode: "去支付" switches to selection mode with the bottom
        // bar shown, and the other label switches back.
        titleBar.addRightButton("去支付", onClickListener = View.OnClickListener {
            if ((it as TextView).text == "去支付") {
                it.text = "取消"
                tv_tip.gone()
                ll_bottom.visible()
            } else {
                it.text = "去支付"
                tv_tip.visible()
                ll_bottom.gone()
            }
            // Flipped on every tap so the adapter's editable state follows the label.
            adapter.changeEditable()
        })

        lv_order.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // Both pull-to-refresh and load-more are enabled, and both go through getData with
        // different page values.
        lv_order.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        lv_order.onRefreshListener = object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is advanced before the request; onError rolls it back if the load
                // fails.
                page++
                getData()
            }
        }
        lv_order.setAdapter(adapter)

        // Paired with removePayListener in onDestroy so PayUtil stops calling this activity once
        // it is gone.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    fun getData() {
        HttpManager.licenseOrders(page, userId, 1)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<License>>(this@PayLicenseActivity) {
                    override fun onSuccess(msg: String?, data: ArrayList<License>?) {
                        lv_order.setRefreshing(false)
                        // Null data leaves the list untouched, though the spinner has already been
                        // stopped.
                        if (null != data) {
                            // Page one replaces the list and clears the selection, while later
                            // pages append to what is already loaded.
                            if (page == 1) {
                                orders.clear()
                                checkedOrders.clear()
                                tv_check_all.isChecked = false
                                tv_action.isEnabled = false
                            }
                            orders.addAll(data)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // Roll back so the next load-more asks for the same page again.
                        if (page > 1) page--
                        lv_order.setRefreshing(false)
                        dismissDialog()
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return, e.g. after editing in MakeLicenseActivity, so
        // the list is always reloaded from the start.
        page = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initView.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }
}
