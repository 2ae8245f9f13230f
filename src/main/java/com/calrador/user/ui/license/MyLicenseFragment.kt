/*
 * Shows a paged list of the user's license orders for one order type, and lets the user open an
 * order, edit it, or pay for it. onFirstVisibleToUser sets up the list and loads page 1.
 * Pull-to-refresh, load-more, refresh() and a successful payment all change page and then call
 * getData, which fills the shared orders list that the adapter reads. Paying goes through a
 * pay-way dialog. Balance payment is confirmed and charged on the server. Other pay ways fetch
 * PayInfo and hand it to PayUtil, whose result comes back through the PayListener methods, which
 * are registered only when type is 1.
 */
package com.calrador.user.ui.license

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.license.adapter.MyLicenseAdapter
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

class MyLicenseFragment : BaseFragment(), PayListener {

    private val swipeRefreshRecyclerLayout by lazy { find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    /**
     * The page number to request next. It is 1-based, and getData treats 1 as a full reload.
     */
    private var page = 1
    /**
     * Read once, from the first access, under the "userId" key; it is sent with every list
     * request.
     */
    private val userId by lazy { SPUtils.instance().getInt("userId") }
    // 1 = Alipay, 2 = WeChat Pay
    private var payWay = 1

    override fun contentViewId(): Int = R.layout.base_recyclerview_layout
    /**
     * Read with arguments!!, so the fragment must have arguments holding "type" (as newInstance
     * sets) before type is first read.
     */
    private val type by lazy { arguments!!.getInt("type") }
    private val choosePayWayDialog by lazy { ChoosePayWayDialog() }

    override fun onPayCancel() {

    }

    /**
     * Reached both from PayUtil's listener callback and directly after a balance payment succeeds;
     * either way the list reloads from page 1 so the paid order's new state shows.
     */
    override fun onPaySuccess() {
        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show()
        page = 1
        getData()
    }

    override fun onFirstVisibleToUser() {
        find<View>(R.id.rootFL).setBackgroundColorResource(R.color.colorBgCommon)
        swipeRefreshRecyclerLayout.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        // Mode Both turns on pull-to-refresh and load-more, which drive the two listener methods
        // below.
        swipeRefreshRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        swipeRefreshRecyclerLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page += 1
                getData()
            }
        })
        swipeRefreshRecyclerLayout.setAdapter(adapter)
        // Only type 1 (TYPE_PAY) lists can start an external payment, so only that list subscribes
        // to PayUtil results; onDestroy undoes this under the same condition.
        if (type == 1) {
            PayUtil.addPayListener(this)
        }
        getData()
    }

    /**
     * The adapter holds this same list object, so changes made here show after
     * notifyDataSetChanged.
     */
    private val orders = arrayListOf<License>()

    private val adapter: MyLicenseAdapter by lazy {
        MyLicenseAdapter(orders, object : MyLicenseAdapter.OnClickCallback {
            override fun onItemClick(position: Int) {
                // orderType 1 opens the license detail screen and any other value opens the report
                // detail screen, passing the order id in both cases.
                if (orders[position].orderType == 1) {
                    startActivity<LicenseDetailActivity>("id" to orders[position].id)
                } else {
                    startActivity<ReportDetailActivity>("id" to orders[position].id)
                }
            }

            override fun onPay(position: Int) {
                // The callback is set again on each tap so it captures the tapped position; the
                // dialog instance itself is shared through the lazy field.
                choosePayWayDialog.callback = {
                    if (it == "余额支付") {
                        val tipDialog = TipDialog()
                        // The amount is formatted to two decimals, so a payMoney of 12.5 shows as
                        // 12.50.
                        tipDialog.arguments = bundleOf("msg" to "将扣除您的钱包余额${String.format("%.2f", orders[position].payMoney)}元，您确定要支付吗？")
                        tipDialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                HttpManager.payByBalance(orders[position].id, 5)
                                        .defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@MyLicenseFragment) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                dismissDialog()
                                                val jsonObject = data
                                                onPaySuccess()
                                            }

                                            override fun isShowToast(): Boolean {
                                                return true
                                            }

                                            override fun onError(code: Int, msg: String) {
                                                dismissDialog()
                                                super.onError(code, msg)
                                            }
                                        })
                            }

                            override fun onCancel() {

                            }
                        })
                        tipDialog.show(fragmentManager, "tip")
                    } else {
                        // The choice is kept in the payWay field because onSuccess below reads it
                        // to pick the SDK: the WeChat choice gives 2, any other label gives 1.
                        payWay = when (it) {
                            "微信支付" -> 2
                            else -> 1
                        }
                        HttpManager.getPayInfo(orders[position].id, payWay, 5)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<PayInfo>(this@MyLicenseFragment) {
                                    override fun onSuccess(msg: String?, data: PayInfo?) {
                                        dismissDialog()
                                        if (payWay == 1) {
                                            // A null orderInfo is passed on as an empty string.
                                            PayUtil.aliPay(activity!!, data?.orderInfo ?: "")
                                        } else {
                                            PayUtil.initWeChatPay(activity!!, "YOUR_WECHAT_APP_ID")
                                            PayUtil.weChatPay(data!!)
                                        }
                                    }

                                    override fun isShowToast(): Boolean {
                                        return true
                                    }

                                    override fun onError(code: Int, msg: String) {
                                        dismissDialog()
                                        super.onError(code, msg)
                                    }
                                })
                    }
                }
                choosePayWayDialog.show(fragmentManager, "pay")
            }

            override fun onEdit(id: Int) {
                startActivity<MakeLicenseActivity>("id" to id)
            }
        })
    }

    /**
     * Requests the current page for this user and type. A success with non-null data replaces the
     * list on page 1 and appends to it otherwise. An empty result after that shows the no-data
     * text in the load-more footer.
     */
    private fun getData() {
        HttpManager.licenseOrders(page, userId, type)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<License>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<License>?) {
                        dismissDialog()
                        if (data != null) {
                            swipeRefreshRecyclerLayout.setRefreshing(false)
                            if (page == 1) {
                                orders.clear()
                            }
                            orders.addAll(data)
                            adapter.notifyDataSetChanged()
                            if (orders.isEmpty())
                                swipeRefreshRecyclerLayout.setLoadMoreText("暂无数据")
                        }
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        super.onError(code, msg)
                        // Steps page back after a failed load-more, so the next load-more asks for
                        // the same page again; for example, a failed page 3 leaves page at 2, and
                        // the next onLoadMore requests 3.
                        if (page > 1) page--
                        swipeRefreshRecyclerLayout.setRefreshing(false)
                    }
                })
    }

    /**
     * Lets callers outside the fragment force a reload from the first page.
     */
    fun refresh() {
        page = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (type == 1) {
            PayUtil.removePayListener(this)
            // Also unregisters the app from PayUtil; this runs only for type 1, matching the
            // registration in onFirstVisibleToUser.
            PayUtil.unregisterApp()
        }
    }

    companion object {

        /**
         * Stores type in the arguments so the lazy type field can read it later.
         */
        fun newInstance(type: Int): MyLicenseFragment {
            val fragment = MyLicenseFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }

        /**
         * Values for the type argument of newInstance, which getData sends to licenseOrders; only
         * 1 (TYPE_PAY) changes the fragment's own behaviour.
         */
        const val TYPE_REPORET = 0
        const val TYPE_PAY = 1
        const val TYPE_PRINT = 2
        const val TYPE_ENTER = 3
        const val TYPE_OUT = 4
        const val TYPE_FINISH = 5
    }
}
