/*
 * Validates the one-stop shipping order form on this activity and sends it to one of two order
 * endpoints. Each field is read from its view and checked in form order. The first failure shows a
 * short toast and returns without any request. Earlier picker steps must have set the activity
 * state first: the address codes, transCompany, transId, startTime and hasReturn. Heavy or bulky
 * goods go to the special-order call and the rest go to the regular call. Each request's answer
 * goes to a subscriber that gets the activity and a SubmitTap.
 */
package com.calrador.user.ui.home

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPhone2
import com.calrador.user.R
import com.calrador.user.network.HttpManager

/**
 * When several fields are wrong, the order of the checks decides which toast the user sees. Only
 * one message shows per tap.
 */
fun OneStopServiceActivity.submitOrder() {
    // The company name is not trimmed, so a name of only spaces passes this check, unlike the
    // sender name below.
    val companyName = findViewById<EditText>(R.id.et_company_name).text.toString()
    if (companyName.isEmpty()) {
        Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show()
        return
    }
    val sendName = findViewById<EditText>(R.id.et_name).text.toString().trim()
    if (sendName.isEmpty()) {
        Toast.makeText(this, "请输入寄件人姓名", Toast.LENGTH_SHORT).show()
        return
    }
    val sendPhone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
    // A phone is accepted when either validator passes, so a number matching only one of the two
    // formats still counts as valid.
    if (!sendPhone.isValidPhone2() && !sendPhone.isValidPhone()) {
        Toast.makeText(this, "请输入正确的寄件人电话", Toast.LENGTH_SHORT).show()
        return
    }
    // addCode stays empty until a sender address has been picked.
    if (addCode.isEmpty()) {
        Toast.makeText(this, "请选择寄件地址", Toast.LENGTH_SHORT).show()
        return
    }

    val sendNameReturn = findViewById<EditText>(R.id.et_name_return).text.toString().trim()
    // The return-leg checks only apply when hasReturn is true. Otherwise these fields are read but
    // never block submission.
    if (sendNameReturn.isEmpty() && hasReturn) {
        Toast.makeText(this, "请输入回程收件人姓名", Toast.LENGTH_SHORT).show()
        return
    }
    val sendPhoneReturn = findViewById<EditText>(R.id.et_phone_return).text.toString().trim()
    if (!sendPhoneReturn.isValidPhone2() && !sendPhoneReturn.isValidPhone() && hasReturn) {
        Toast.makeText(this, "请输入正确的回程收件人电话", Toast.LENGTH_SHORT).show()
        return
    }
    if (addCode3.isEmpty() && hasReturn) {
        Toast.makeText(this, "请选择回程收件地址", Toast.LENGTH_SHORT).show()
        return
    }


    // The receiver name is never checked for emptiness. Only the receiver phone and address are
    // required.
    val receiveName = findViewById<EditText>(R.id.et_receive_name).text.toString().trim()
    val receivePhone = findViewById<EditText>(R.id.et_receive_phone).text.toString().trim()
    if (!receivePhone.isValidPhone2() && !receivePhone.isValidPhone()) {
        Toast.makeText(this, "请输入正确的收件人电话", Toast.LENGTH_SHORT).show()
        return
    }
    if (addCode2.isEmpty()) {
        Toast.makeText(this, "请选择收件地址", Toast.LENGTH_SHORT).show()
        return
    }

    // Zero means no logistics provider has been picked yet.
    if (transCompany == 0) {
        Toast.makeText(this, "请选择物流商", Toast.LENGTH_SHORT).show()
        return
    }
    val goodsName = findViewById<EditText>(R.id.et_goods_name).text.toString()
    if (goodsName.isEmpty()) {
        Toast.makeText(this, "请填写货物名称", Toast.LENGTH_SHORT).show()
        return
    }
    val goodsType = findViewById<TextView>(R.id.tv_goods_type).text.toString()
    if (goodsType.isEmpty()) {
        Toast.makeText(this, "请选择货物类型", Toast.LENGTH_SHORT).show()
        return
    }
    // A blank or non-integer count makes toInt throw, and the catch reports it as missing. For
    // example, "2.5" fails here.
    val count = try {
        findViewById<EditText>(R.id.et_goods_count).text.toString().toInt()
    } catch (e: Exception) {
        Toast.makeText(this, "请输入货物件数", Toast.LENGTH_SHORT).show()
        return
    }
    // Values such as "0" or "-3" parse without error but are rejected here.
    if (count < 1) {
        Toast.makeText(this, "请输入正确的货物件数", Toast.LENGTH_SHORT).show()
        return
    }
    val weight = findViewById<EditText>(R.id.et_goods_weight).text.toString()
    if (weight.isEmpty()) {
        Toast.makeText(this, "请输入预估重量", Toast.LENGTH_SHORT).show()
        return
    }
    // The weight text is parsed as a decimal, so "12.5" becomes 12.5 and "abc" shows the error
    // toast.
    val weightD = try {
        weight.toDouble()
    } catch (e: Exception) {
        Toast.makeText(this, "请输入正确的重量", Toast.LENGTH_SHORT).show()
        return
    }
    val total = findViewById<EditText>(R.id.et_total).text.toString()
    if (total.isEmpty()) {
        Toast.makeText(this, "请输入预估体积", Toast.LENGTH_SHORT).show()
        return
    }
    val bulk = try {
        total.toDouble()
    } catch (e: Exception) {
        Toast.makeText(this, "请输入正确的体积", Toast.LENGTH_SHORT).show()
        return
    }
    // Zero means no pickup time has been chosen. endTime is sent as it is, without a check.
    if (startTime == 0L) {
        Toast.makeText(this, "请选择上门取件时间", Toast.LENGTH_SHORT).show()
        return
    }
    var safeMoney = 0.0
    // An insured amount is only required for transCompany 3 or 4. Every other provider sends 0.0.
    if (transCompany in 3..4) {
        val money = findViewById<EditText>(R.id.et_safe_money).text.toString()
        if (money.isEmpty()) {
            Toast.makeText(this, "请填写保额", Toast.LENGTH_SHORT).show()
            return
        } else {
            try {
                safeMoney = money.toDouble()
            } catch (e: Exception) {
                Toast.makeText(this, "请填写正确的保额", Toast.LENGTH_SHORT).show()
                return
            }
        }
    }
    // Zero means no transport method has been chosen.
    if (transId == 0) {
        Toast.makeText(this, "请选择运输方式", Toast.LENGTH_SHORT).show()
        return
    }

    val remark = findViewById<EditText>(R.id.et_remark).text.toString()
    val button = findViewById<Button>(R.id.btn_action)
    // Disabled while the request runs, to block a second submit. Its answer's subscriber turns it back on unless the screen closes.
    button.isEnabled = false
    // The same SubmitTap is passed as both callback arguments of the subscriber.
    val click = OneStopServiceActivity.SubmitTap(this)

    // Weight above 1000 or volume above 5 selects the special call. Weight 1000 with volume 5
    // stays on the regular call, while weight 1000.5 switches. The special call sends no receiver
    // name or phone, goods type, insured amount, pickup times, transport id or return leg.
    if (weightD > 1000 || bulk > 5) {

        //用特殊下单接口

        HttpManager.createSpecialOrder(
            userId,
            sendName,
            sendPhone,
            province,
            city,
            region,
            addCode,
            address,
            goodsName,
            province2,
            city2,
            region2,
            addCode2,
            address2,
            "", 2, count, weightD, 0.0, bulk, remark, 2, companyName,
            exhibitionId, 0, ""
        ).defaultScheduler().subscribe(OneStopSpecialOrderSubscriber(this, true, this, click, click))
    } else {
        // The return-leg values are sent as empty strings when hasReturn is false, so text left in
        // the return fields is not submitted.
        HttpManager.createOneStopOrder(
            id,
            userId,
            sendName,
            sendPhone,
            province,
            city,
            region,
            addCode,
            address,
            goodsType,
            receiveName,
            receivePhone,
            province2,
            city2,
            region2,
            addCode2,
            address2,
            transCompany,
            count,
            goodsName,
            weightD,
            bulk,
            safeMoney,
            remark,
            findViewById<TextView>(R.id.tv_package_type).text.toString(),
            startTime,
            endTime,
            exhibitionId,
            transId,
            companyName,
            if (hasReturn) sendNameReturn else "",
            if (hasReturn) sendPhoneReturn else "",
            if (hasReturn) province3 else "",
            if (hasReturn) city3 else "",
            if (hasReturn) region3 else "",
            if (hasReturn) addCode3 else "",
            if (hasReturn) address3 else ""
        ).defaultScheduler().subscribe(OneStopCreateOrderSubscriber(this, true, this, click, click))
    }
}
