/*
 * Handles a pricing request for MakeBeforeOrderActivity and then moves on to payment. On success
 * it copies the sender, receiver, addresses, goods, time, insurance, transport and remark values
 * into the activity's Holder fields. It then starts PayActivity with request code 5 and an amount
 * equal to the returned price plus insurance. Count and insurance arrive as Ref holders, so their
 * values are read when the response lands. Both paths re-enable btn_action and dismiss the dialog.
 */
package com.calrador.user.ui.home

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optDouble
import com.google.gson.JsonObject
import com.calrador.user.R
import kotlin.jvm.internal.Ref

class CheckDataPaySubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val orderActivity: MakeBeforeOrderActivity, private val sendName: String, private val sendPhone: String, private val receiveName: String, private val receivePhone: String, private val goodsName: String, private val goodsType: String, private val count: Ref.IntRef, private val weight: String, private val total: String, private val safeMoney: Ref.DoubleRef, private val companyName: String, activity: MakeBeforeOrderActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // The cast admits null, and every later read of data uses a safe call, so a null body
        // yields a price of 0.0 instead of a crash.
        data as JsonObject?
        orderActivity.sendNameHolder = sendName
        orderActivity.sendPhoneHolder = sendPhone
        orderActivity.receiveNameHolder = receiveName
        orderActivity.receivePhoneHolder = receivePhone
        //来源地编码
        orderActivity.provinceHolder = orderActivity.province
        orderActivity.cityHolder = orderActivity.city
        orderActivity.regionHolder = orderActivity.region
        orderActivity.addressHolder = orderActivity.address
        orderActivity.originationCodeHolder = orderActivity.originationCode
         //目的地编码
        orderActivity.province2Holder = orderActivity.province2
        orderActivity.city2Holder = orderActivity.city2
        orderActivity.region2Holder = orderActivity.region2
        orderActivity.address2Holder = orderActivity.address2
        orderActivity.destinationCodeHolder = orderActivity.destinationCode
        // Origin and destination are copied as the displayed TextView text, not rebuilt from the
        // province, city and region parts.
        orderActivity.originationHolder = orderActivity.findViewById<TextView>(R.id.tv_origination).text.toString()
        orderActivity.destinationHolder = orderActivity.findViewById<TextView>(R.id.tv_destination).text.toString()
        orderActivity.priceHolder = data?.optDouble("price") ?: 0.0
        orderActivity.goodsNameHolder = goodsName
        orderActivity.goodsTypeHolder = goodsType
        orderActivity.goodsNumHolder = count.element
        orderActivity.goodsWeightHolder = weight
        orderActivity.totalHolder = total
        orderActivity.startTimeHolder = orderActivity.startTime
        orderActivity.endTimeHolder = orderActivity.endTime
        orderActivity.timeHolder = orderActivity.findViewById<TextView>(R.id.tv_time).text.toString()
        // The insurance is stored as the Double's string form, e.g. 5.0 becomes "5.0".
        orderActivity.safeHolder = safeMoney.element.toString()
        orderActivity.transIdHolder = orderActivity.transId
        orderActivity.transHolder = orderActivity.findViewById<TextView>(R.id.tv_transport_way).text.toString()
        orderActivity.remarkHolder = orderActivity.findViewById<EditText>(R.id.et_remark).text.toString()

        // The amount adds insurance to the price, e.g. price 120.0 with safeMoney 5.5 passes
        // 125.5, while priceHolder keeps only 120.0.
        PayActivity.start(orderActivity, sendName, orderActivity.findViewById<TextView>(R.id.tv_origination).text.toString(), receiveName, orderActivity.findViewById<TextView>(R.id.tv_destination).text.toString()
                , (data?.optDouble("price") ?: 0.0) + safeMoney.element, companyName, requestCode = 5)
        // The button is re-enabled after PayActivity is started, so the form is usable again when
        // the user returns.
        val btn = orderActivity.findViewById<Button>(R.id.btn_action)
        btn.isEnabled = true
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        val btn = orderActivity.findViewById<Button>(R.id.btn_action)
        btn.isEnabled = true
        baseActivity.dismissDialog()
    }
}
