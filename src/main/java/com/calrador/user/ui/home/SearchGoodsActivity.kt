/*
 * Searches goods orders by the text typed in the search field and lets the user pay for or cancel
 * each order in the list. getData sends that text and the current page to HttpManager, then
 * replaces or extends the shared goods list and refreshes the lazily built GoodsAdapter. The
 * adapter's pay callback opens a pay-way dialog: the balance option pays directly after a
 * TipDialog confirmation, while the other options fetch PayInfo and pass it to PayUtil for Alipay
 * or WeChat. The activity registers as a PayListener in initView and unregisters in onDestroy, and
 * each successful payment or cancellation reloads page 1.
 */
package com.calrador.user.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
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
import kotlinx.android.synthetic.main.activity_search_goods.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

/**
 * Implements PayListener so PayUtil can report third-party payment results back to this screen.
 */
class SearchGoodsActivity : TransparentStatusBarActivity(), PayListener {


    /**
     * Set only on the non-balance branch, to 2 for the WeChat label and 1 for any other label, and
     * read again in the PayInfo reply to choose the SDK.
     */
    var payWay = 0
    /**
     * Backing list shared with the adapter; positions passed to the adapter callbacks index into
     * it.
     */
    val goods = ArrayList<Goods>()
    /**
     * Created on first access, which happens in initClick or initView.
     */
    val adapter by lazy {
        GoodsAdapter(goods, object : GoodsAdapter.OnPayCallback {
            override fun onPay(position: Int) {
                val dialog = ChoosePayWayDialog()
                dialog.setCallback {
                    // The chosen label decides the branch. The balance label asks for confirmation
                    // and then pays from the wallet with no third-party SDK.
                    if (it == "余额支付") {
                        val tipDialog = TipDialog()
                        // Formats payMoney to two decimals for the confirmation text, so a
                        // payMoney of 12.5 shows as 12.50.
                        tipDialog.arguments = bundleOf("msg" to "将扣除您的钱包余额%.2f元，您确定要支付吗？".format(goods[position].payMoney))
                        tipDialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                HttpManager.payByBalance(goods[position].id, 4).defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@SearchGoodsActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            // Reuses the PayListener success path, so a balance
                                            // payment reloads the list from page 1 like a
                                            // third-party payment does.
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
                        // Worked case: the WeChat label gives 2, so the reply initialises WeChat
                        // and calls weChatPay; any other label gives 1 and calls aliPay with
                        // orderInfo.
                        payWay = if (it == "微信支付") 2 else 1
                        HttpManager.getPayInfo(goods[position].id, payWay, 4).defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<PayInfo>(this@SearchGoodsActivity) {
                                override fun onSuccess(msg: String?, data: PayInfo?) {
                                    data?.apply {
                                        if (payWay == 1) {
                                            PayUtil.aliPay(this@SearchGoodsActivity, orderInfo)
                                        } else {
                                            // WeChat must be initialised before weChatPay receives
                                            // the PayInfo.
                                            PayUtil.initWeChatPay(this@SearchGoodsActivity, "WECHAT_APP_ID")
                                            PayUtil.weChatPay(this)
                                        }
                                    }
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
                dialog.show(supportFragmentManager, "pay")
            }

            override fun onCancel(id: Int) {
                val tipDialog = TipDialog()
                tipDialog.arguments = bundleOf("msg" to "是否确认取消该订单？")
                tipDialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        HttpManager.cancelGoodsOrder(id).defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this@SearchGoodsActivity) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    Toast.makeText(this@SearchGoodsActivity, "取消成功", Toast.LENGTH_SHORT).show()
                                    // Resetting to page 1 makes getData clear the list before
                                    // refilling it, so the cancelled order shows its new state.
                                    page = 1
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
                tipDialog.show(supportFragmentManager, "cancel")
            }

        })
    }

    /**
     * Called by PayUtil after a third-party payment, and called directly after a balance payment.
     */
    override fun onPaySuccess() {
        page = 1
        getData()
    }

    override fun onPayCancel() {

    }

    /**
     * Read from SPUtils once on first use and kept for the activity's lifetime, so a later change
     * to the stored value is not seen here.
     */
    @get:JvmName("userIdValue") private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }
    /**
     * Page number sent to the server. Every new search, cancellation and payment sets it back to
     * 1, so the results replace the list rather than extend it.
     */
    var page = 1

    override fun setContentView(): Int {
        return R.layout.activity_search_goods
    }


    override fun initClick() {
        // Each press starts a fresh search from page 1.
        btn_action.setOnClickListener {
            page = 1
            getData()
        }
        adapter.setOnItemClickListener { view, position ->
            startActivity<GoodsDetailActivity>("id" to goods[position].id)
        }
    }

    override fun initView() {
        setTitle("货物查询")
        rv_goods.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        rv_goods.setLayoutManager(LinearLayoutManager(this@SearchGoodsActivity, LinearLayoutManager.VERTICAL, false))
        rv_goods.setAdapter(adapter)
        // Paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
    }

    fun getData() {
        // The search text is sent as the datetime argument of getWarehouseList. Empty input shows
        // a toast and sends no request.
        val datetime = et_search.text.toString()
        if (datetime.isEmpty()) {
            Toast.makeText(this@SearchGoodsActivity, "请输入查询条件", Toast.LENGTH_SHORT).show()
            return
        }
        HttpManager.getWarehouseList(page, userId, 0, 0, 0, datetime, 100).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<Goods>>(this@SearchGoodsActivity) {
                override fun onSuccess(msg: String?, data: ArrayList<Goods>?) {
                    rv_goods.setRefreshing(false)
                    data?.apply {
                        // Page 1 replaces the list, and any later page appends to it.
                        if (page == 1) {
                            goods.clear()
                        }
                        goods.addAll(this)
                        adapter.notifyDataSetChanged()
                        // The empty view is shown only when the whole list is empty after the
                        // update. A null reply leaves both the list and the empty view unchanged.
                        empty.visibility = if (goods.isEmpty()) View.VISIBLE else View.GONE
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                // On failure the list keeps its earlier content, and only the refresh indicator
                // and the loading dialog are stopped.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    rv_goods.setRefreshing(false)
                    dismissDialog()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this listener and unregisters the pay app, so PayUtil stops calling back into a
        // destroyed activity.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }
}
