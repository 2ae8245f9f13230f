/*
 * Shows the details of one one-stop service order. Its fields come from the server by the "id"
 * extra, while a WebView loads a page for the same id. initView starts the request before it sets
 * up the WebView, so the two load independently. The response first fills fixed text views, then
 * appends one row per child service and one card per scene order. dismissDialog is called on both
 * success and error, including when the data is null.
 */
package com.calrador.user.ui.mine

import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.find

class OneStopOrderDetailActivity : TransparentStatusBarActivity() {

    /**
     * Defaults to 0 when the caller passes no id; that value is still sent to the server and
     * placed in the page URL.
     */
    private val id: Int by lazy { intent.getIntExtra("id", 0) }

    override fun setContentView(): Int = R.layout.activity_one_stop_detail

    override fun initClick() {

    }

    override fun initView() {
        setTitle("一站式服务")
        getData()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.webView).settings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

        }
        // The id is appended directly after TRANS_DETAIL, so that constant must end where an id
        // value belongs; for id 42 the URL is TRANS_DETAIL followed by "42&type=1".
        findViewById<WebView>(R.id.webView).loadUrl(Apis.TRANS_DETAIL + id + "&type=1")

    }

    /**
     * Rows are appended to ll_service and ll_service_detail without clearing them first, so this
     * is meant to run once per screen; a second call would add every row again.
     */
    private fun getData() {
        val flowable = HttpManager.oneStopDetail(id)
        flowable.defaultScheduler()
            .subscribe(object : ResultDataSubscriber<OneStopOrder>(this@OneStopOrderDetailActivity) {
                override fun onSuccess(msg: String?, data: OneStopOrder?) {
                    val it = data

                    // A null payload leaves every view as it was laid out, but the call still
                    // reaches dismissDialog below.
                    if (it != null) {
                        with(this@OneStopOrderDetailActivity) {

                            find<TextView>(R.id.tv_send_name).text = it.mailingName

                            find<TextView>(R.id.tv_company).text = it.companyName

                            find<TextView>(R.id.tv_send_phone).text = it.mailingPhone

                            // The address parts are joined with no separator, in the order
                            // province, city, area, then street address.
                            find<TextView>(R.id.tv_send_address).text =
                                "${it.mailingProvince}${it.mailingCity}${it.mailingArea}${it.mailingAddress}"

                            find<TextView>(R.id.tv_receive_name).text = it.receiptName

                            find<TextView>(R.id.tv_receive_phone).text = it.receiptPhone

                            find<TextView>(R.id.tv_receive_address).text =
                                "${it.receiptProvince}${it.receiptCity}${it.receiptArea}${it.receiptAddress}"

                            find<TextView>(R.id.tv_goods_name).text = "货物名称：${it.goodsName}"

                            find<TextView>(R.id.tv_goods_type).text = "货物类型：${it.cargoType}"

                            find<TextView>(R.id.tv_goods_num).text = "货物件数：${it.goodsNum}件"

                            find<TextView>(R.id.tv_goods_weight).text = "预估总重量：${it.weight}kg"

                            find<TextView>(R.id.tv_goods_bulk).text = "预估总体积：${it.volume}m³"

                            find<TextView>(R.id.tv_package_type).text = "包装类型：${it.packagingType}"

                            find<TextView>(R.id.tv_safe_money).text = "保值金额：${it.valueInsured}元"

                            find<TextView>(R.id.tv_trans_company).text = it.transCompany

                            find<TextView>(R.id.tv_transport_way).text = it.shipingTypeName

                            find<TextView>(R.id.tv_transport_state).text = it.logisticsState

                            for (item in it.childList) {
                                // Inflated with the container as parent so the row gets its layout
                                // params, but attachToRoot is false, so the row is only added by
                                // addView below.
                                var tv =
                                    LayoutInflater.from(this@OneStopOrderDetailActivity)
                                        .inflate(
                                            R.layout.item_one_stop_service,
                                            find<LinearLayout>(R.id.ll_service),
                                            false
                                        ) as TextView
                                var s = "${item.sceneServiceName}：${item.money}元"
                                // When money is still owed, the owed part goes after four spaces
                                // and is styled red and bold from s.length to the end; if s has 10
                                // characters, characters 10 onward of s1 are styled and the
                                // service price stays plain.
                                if (item.repairMoney != 0.0) {
                                    var s1 = s + "    待补费用${item.repairMoney}元"
                                    tv.text = SpanBuilder(s1)
                                        .color(
                                            this@OneStopOrderDetailActivity,
                                            s.length,
                                            s1.length,
                                            R.color.colorRed
                                        )
                                        .bold(s.length, s1.length)
                                        .build()
                                } else {
                                    tv.text = s
                                }

                                // Clears any compound drawables the row layout defines.
                                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                find<LinearLayout>(R.id.ll_service).addView(tv)
                            }
                            // The total is the server's orderMoney, not a sum of the child rows.
                            find<TextView>(R.id.tv_money).text = "合计：${it.orderMoney}元"

                            // Each scene order becomes a card showing its time, services, weight,
                            // volume and amount.
                            for (bean in it.orderSceneList) {
                                var view = LayoutInflater.from(this@OneStopOrderDetailActivity)
                                    .inflate(
                                        R.layout.item_one_stop_service_detail,
                                        find<LinearLayout>(R.id.ll_service),
                                        false
                                    )
                                view.findViewById<TextView>(R.id.tv_time).text =
                                    bean.createTime.toTime("yyyy-MM-dd HH:mm")
                                // Names are joined with a trailing "、" that is removed below, e.g.
                                // A, B gives "A、B、" then "A、B". An empty serverList leaves s
                                // empty, and nothing is removed.
                                var s = StringBuilder()
                                // The loop variable it shadows the outer order it, so inside this
                                // loop it is a service name.
                                for (it in bean.serverList.map { it.sceneServiceName }) {
                                    s.append("$it、")
                                }
                                view.findViewById<TextView>(R.id.tv_content).text =
                                    "服务内容：${if (s.isNotEmpty()) s.deleteCharAt(s.length-1) else s}"
                                view.findViewById<TextView>(R.id.tv_weight).text =
                                    "货物重量：${bean.weight}kg"
                                view.findViewById<TextView>(R.id.tv_bulk).text =
                                    "货物体积：${bean.volume}m³"
                                view.findViewById<TextView>(R.id.tv_money).text = "${bean.orderMoney}元"
                                find<LinearLayout>(R.id.ll_service_detail).addView(view)
                            }
                        }
                    }

                    dismissDialog()
                }


                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // The base error handling runs first, then the dialog is dismissed, just as on
                    // success.
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }
}
