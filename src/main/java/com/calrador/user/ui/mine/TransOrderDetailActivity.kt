/*
 * Shows one transport order picked by the "id" intent extra: a web page for that id is loaded into
 * the WebView, while HttpManager fetches the order data that fills the text views. When the
 * fetched order's state is 1 or 2, a title-bar button is added that cancels the order and closes
 * the screen once the cancel succeeds. Every subscriber here dismisses the dialog on both success
 * and error.
 */
package com.calrador.user.ui.mine

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.TransOrderDetail
import com.calrador.user.ui.TransparentStatusBarActivity

class TransOrderDetailActivity : TransparentStatusBarActivity() {

    /**
     * Falls back to 0 when the extra is absent; lazy, so it is first read when getData or the page
     * URL needs it.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun setContentView(): Int = R.layout.activity_before_detail

    override fun initClick() {
    }

    override fun initView() {
        setTitle("订单详情")
        // The fetch only starts the async request here, so the WebView setup below still runs
        // right away.
        getData()
        val webSettings = findViewById<WebView>(R.id.webView).settings
        //让WebView支持JS
        webSettings.javaScriptEnabled = true
        //多窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置默认编码
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

        }
        // The id is appended straight to the base URL, so id 42 loads TRANS_DETAIL followed by
        // "42".
        findViewById<WebView>(R.id.webView).loadUrl("${Apis.TRANS_DETAIL}$id")
    }

    private fun getData() {
        HttpManager.getTransOrderDetail(id).defaultScheduler().subscribe(object : ResultDataSubscriber<TransOrderDetail?>(this) {

            override fun onSuccess(msg: String?, data: TransOrderDetail?) {
                data?.let {
                    // Only states 1 and 2 get the cancel button; any other state leaves the title
                    // bar as it is.
                    if (it.orderInfo.state in 1..2) {
                        titleBar.addRightButton("取消订单") {
                            HttpManager.cancelOrder(id).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject?>(this@TransOrderDetailActivity) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    Toast.makeText(this@TransOrderDetailActivity, "取消成功", Toast.LENGTH_SHORT).show()
                                    // The screen is closed after the toast, so the user returns to
                                    // the previous page once the cancel succeeds.
                                    finish()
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
                    findViewById<TextView>(R.id.tv_name).text = it.orderInfo.mailingName
                    findViewById<TextView>(R.id.tv_company_name).text = it.orderInfo.companyName
                    findViewById<TextView>(R.id.tv_phone).text = it.orderInfo.mailingPhone
                    // Province, city, area and street are joined with no separator into one
                    // address line.
                    findViewById<TextView>(R.id.tv_origination).text = it.orderInfo.mailingProvince + it.orderInfo.mailingCity + it.orderInfo.mailingArea + it.orderInfo.mailingAddress
                    findViewById<TextView>(R.id.tv_name_2).text = it.orderInfo.receiptName
                    findViewById<TextView>(R.id.tv_phone_2).text = it.orderInfo.receiptPhone
                    findViewById<TextView>(R.id.tv_destination).text = it.orderInfo.receiptProvince + it.orderInfo.receiptCity + it.orderInfo.receiptArea + it.orderInfo.receiptAddress
                    // Only the value 1 shows the "yes" label; every other value shows "no".
                    findViewById<TextView>(R.id.tv_is_help).text = if (it.orderInfo.isGenerationTake == 1) "是" else "否"
                    findViewById<TextView>(R.id.tv_goods_name).text = it.orderInfo.goodsName
                    findViewById<TextView>(R.id.tv_goods_type).text = it.orderInfo.cargoType
                    findViewById<TextView>(R.id.tv_goods_count).text = it.orderInfo.goodsNum.toString()
                    findViewById<TextView>(R.id.tv_goods_weight).text = it.orderInfo.weight.toString()
                    findViewById<TextView>(R.id.tv_goods_bulk).text = it.orderInfo.volume.toString()
                    // A nonzero picking time takes priority over the send window and is shown as a
                    // single date and time.
                    if (it.orderInfo.pickingTime != 0L) {
                        findViewById<TextView>(R.id.tv_time).text = it.orderInfo.pickingTime.toTime("yyyy-MM-dd HH:mm")
                    } else {
                        // When the window's start and end are the same instant, a single stamp is
                        // shown instead of a range.
                        if (it.orderInfo.sendStartTime == it.orderInfo.sendEndTime)
                            findViewById<TextView>(R.id.tv_time).text = it.orderInfo.sendStartTime.toTime("yyyy-MM-dd HH:mm")
                        else
                            findViewById<TextView>(R.id.tv_time).text = it.orderInfo.sendStartTime.toTime("yyyy-MM-dd HH:mm") + "~" + it.orderInfo.sendEndTime.toTime("HH:mm")
                    }
                    findViewById<TextView>(R.id.tv_safe_money).text = it.orderInfo.valueInsured.toString()
                    findViewById<TextView>(R.id.tv_transport_way).text = it.orderInfo.getTransportCompany()
                    // A payType of 0 leaves the pay-way text as it was; 1 shows one label and any
                    // other nonzero value shows the other.
                    if (it.orderInfo.payType != 0)
                        findViewById<TextView>(R.id.tv_pay_way).text = if (it.orderInfo.payType == 1) "支付宝" else "微信"
                    findViewById<TextView>(R.id.tv_remark).text = it.orderInfo.requirement
                    // The money is formatted to two decimals behind the yuan sign, so 12.5 shows
                    // as ￥12.50.
                    findViewById<TextView>(R.id.tv_order_price).text = String.format("￥%.2f", it.orderInfo.orderMoney)
                    // The repair amount, its title and its divider are made visible only for a
                    // nonzero amount; nothing here hides them again.
                    if (it.orderInfo.repairMoney != 0.0) {
                        findViewById<TextView>(R.id.tv_repair_money).visible()
                        findViewById<TextView>(R.id.tv_repair_money_title).visible()
                        findViewById<android.view.View>(R.id.view_repair_money).visible()
                        findViewById<TextView>(R.id.tv_repair_money).text = String.format("￥%.2f", it.orderInfo.repairMoney)
                    }
                    findViewById<TextView>(R.id.tv_pay_price).text = String.format("￥%.2f", it.orderInfo.payMoney)
                    findViewById<TextView>(R.id.tv_order_num).text = it.orderInfo.orderNum
                    findViewById<TextView>(R.id.tv_logistics_num).text = it.orderInfo.mailNo
                }
                // Runs even when data is null, so the loading dialog never stays open after a
                // successful reply.
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                // The parent handler runs first, and with isShowToast true it may show the error
                // message, before the dialog is closed.
                dismissDialog()
            }
        })
    }

}
