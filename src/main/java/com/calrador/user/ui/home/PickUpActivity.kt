/*
 * Shows the signed-in user's goods for one exhibition as a paged, pull-to-refresh list, and lets
 * the user pay for or cancel an order on each item. Paging centres on the page field: resume,
 * refresh, a successful payment and a cancel all reset it to 1, load-more increments it, and
 * getData replaces or appends to goods based on the page it requested. Payment starts in the
 * adapter's onPay callback. A balance payment is confirmed and charged directly; any other choice
 * fetches PayInfo and hands it to PayUtil. The activity registers itself as a PayListener in
 * initView and unregisters in onDestroy, so onPaySuccess can reload the list.
 */
package com.calrador.user.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Goods
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.adapter.GoodsAdapter
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PickUpActivity: TransparentStatusBarActivity(), PayListener {
    /**
     * Read from SPUtils on first access and cached for the activity's lifetime; the annotation
     * gives the generated getter the JVM name userIdValue.
     */
    @get:JvmName("userIdValue") private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }
    /**
     * Like exhibitionNumId, this falls back to 0 when the launching intent omits the extra, and it
     * is sent unchanged to getWarehouseList.
     */
    private val exhibitionId by lazy {
        intent.getIntExtra("exhibitionId", 0)
    }
    private val exhibitionNumId by lazy {
        intent.getIntExtra("exhibitionNumId", 0)
    }
    /**
     * Selects both the screen title and the status filter that getData sends: 2 when true, 0
     * otherwise.
     */
    private val isPickup by lazy {
        intent.getBooleanExtra("isPickup", false)
    }
    /**
     * One-based page number for getWarehouseList; onError lowers it again when a load-more request
     * fails.
     */
    private var page = 1
    /**
     * Set from the pay-way choice and read again when the PayInfo response arrives, to decide
     * between aliPay and weChatPay.
     */
    var payWay = 0
    /**
     * The same list instance is given to GoodsAdapter, so changes here appear only after
     * notifyDataSetChanged.
     */
    private val goods = ArrayList<Goods>()
    private val adapter by lazy {
        GoodsAdapter(goods,
            object: GoodsAdapter.OnPayCallback {
                override fun onPay(position: Int) {
                    val dialog = ChoosePayWayDialog()
                    dialog.setCallback {
                        // Balance payment asks for confirmation first, showing the amount with two
                        // decimals; for example, a payMoney of 12.5 appears as 12.50.
                        if (it == "余额支付"){
                            val dialog2 = TipDialog()
                            dialog2.arguments = bundleOf("msg" to "将扣除您的钱包余额${String.format("%.2f", goods[position].payMoney)}元，您确定要支付吗？")
                            dialog2.setCallback(object: TipDialog.OnClickCallback{
                                override fun onOk() {
                                    HttpManager.payByBalance(goods[position].id, 4)
                                        .defaultScheduler()
                                        .subscribe(object: ResultDataSubscriber<JsonObject>(this@PickUpActivity){
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                // Reuses the PayListener success path, so a balance
                                                // payment reloads page 1 just as an external payment
                                                // does.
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
                            dialog2.show(supportFragmentManager, "tip")
                        }
                        else {
                            // Only the WeChat label maps to 2; every other label, including any
                            // unexpected one, maps to 1 and takes the aliPay branch below.
                            payWay = when (it) {
                                "微信支付" -> 2
                                else -> 1
                            }
                            HttpManager.getPayInfo(goods[position].id, payWay, 4)
                                .defaultScheduler()
                                .subscribe(object: ResultDataSubscriber<PayInfo>(this@PickUpActivity){
                                    override fun onSuccess(msg: String?, data: PayInfo?) {
                                        // If data is null, no payment is launched, but the
                                        // progress dialog is still dismissed.
                                        data?.run {
                                            if (payWay == 1)
                                                PayUtil.aliPay(this@PickUpActivity, orderInfo)
                                            else{
                                                // WeChat payment is initialised again before every
                                                // weChatPay call, not just once.
                                                PayUtil.initWeChatPay(this@PickUpActivity, "YOUR_WECHAT_APP_ID")
                                                PayUtil.weChatPay(this)
                                            }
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
                    dialog.show(supportFragmentManager, "pay")
                }

                // Receives the order id itself rather than a list position, so the cancel request
                // does not index into goods.
                override fun onCancel(id: Int) {
                    val dialog = TipDialog()
                    dialog.arguments = bundleOf("msg" to "是否确认取消该订单？")
                    dialog.setCallback(object : TipDialog.OnClickCallback{
                        override fun onOk() {
                            HttpManager.cancelGoodsOrder(id)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@PickUpActivity){
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        toast("取消成功")
                                        // Resets to the first page so that the reload replaces the
                                        // list rather than appending to it.
                                        page = 1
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
                    dialog.show(supportFragmentManager, "cancel")
                }


            })
    }
    private val swipeRefreshRecyclerLayout by lazy {
        findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout
    }
    override fun setContentView() = R.layout.base_recyclerview_layout

    /**
     * Opens the detail screen for the tapped item, passing its id under the key "id".
     */
    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            startActivity<GoodsDetailActivity>("id" to goods[position].id)
        }
    }

    override fun initView() {
        setTitle(if (isPickup) "我要提货" else "我的货物")
        swipeRefreshRecyclerLayout.setBackgroundColorResource(R.color.colorBgCommon)
        // Both enables pull-to-refresh and load-more, which drive onRefresh and onLoadMore below.
        swipeRefreshRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        swipeRefreshRecyclerLayout.setLayoutManager(LinearLayoutManager(this))
        swipeRefreshRecyclerLayout.setOnRefreshListener(object :SwipeRefreshRecyclerLayout.OnRefreshListener{
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        swipeRefreshRecyclerLayout.setAdapter(adapter)
        // Paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
    }

    override fun onPaySuccess() {
        page = 1
        getData()
    }

    override fun onPayCancel() {
    }

    private fun getData(){
        // Captures the page at request time so the response is handled against its own request
        // even if page changes while it is in flight.
        val requestedPage = page
        HttpManager.getWarehouseList(page, userId, exhibitionId, exhibitionNumId, if (isPickup) 2 else 0)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<Goods>>(this){
                override fun onSuccess(msg: String?, data: ArrayList<Goods>?) {
                    swipeRefreshRecyclerLayout.setRefreshing(false)
                    data?.run {
                        // Page 1 replaces the list and later pages append to it; an empty page 1
                        // leaves the list empty, and an empty later page leaves it unchanged.
                        if (requestedPage == 1)
                            goods.clear()
                        goods.addAll(data)
                        adapter.notifyDataSetChanged()
                    }
                    dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Undoes a failed load-more only if page has not moved since. For example, if
                    // page 3 fails while page is still 3, it drops to 2 so the next load-more
                    // retries page 3; if a refresh has meanwhile reset page to 1, it is left
                    // alone.
                    if (requestedPage > 1 && page == requestedPage)
                        page--
                    swipeRefreshRecyclerLayout.setRefreshing(false)
                    dismissDialog()
                }
            })
    }

    /**
     * Reloads from page 1 on every resume, including the first start. Because of this, initView
     * does not fetch, and the list refreshes after returning from the detail screen or a payment
     * app.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

}
