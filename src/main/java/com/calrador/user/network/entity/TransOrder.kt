/*
 * Holds one transport order, with every field defaulted so an instance can be built even when
 * values are absent. Its methods turn the integer codes in state and type into display text and a
 * color resource id, falling back to an empty string or a neutral color for unlisted codes.
 */
package com.calrador.user.network.entity

import com.calrador.user.R

data class TransOrder(
    val cargoType: String = "",
    val couponId: Int = 0,
    val couponMoney: Double = 0.0,
    val createTime: Long = 0,
    val goodsName: String = "",
    val goodsNum: Int = 0,
    val id: Int = 0,
    val isGenerationTake: Int = 0,
    val mailingAddress: String = "",
    val mailingArea: String = "",
    val mailingAreaCode: String = "",
    val mailingCity: String = "",
    val mailingName: String = "",
    val mailingPhone: String = "",
    val companyName: String = "",
    val mailingProvince: String = "",
    val orderMoney: Double = 0.0,
    val orderNum: String = "",
    val payMoney: Double = 0.0,
    val receiptAddress: String = "",
    val receiptArea: String = "",
    val receiptAreaCode: String = "",
    val receiptCity: String = "",
    val receiptName: String = "",
    val receiptPhone: String = "",
    val receiptProvince: String = "",
    val repairMoney: Double = 0.0,
    val requirement: String = "",
    val mailNo: String = "",
    val returnMoey: Double = 0.0,
    val sendEndTime: Long = 0,
    val sendStartTime: Long = 0,
    val pickingTime: Long = 0,
    val shipingType: Int = 0,
    val state: Int = 0,
    val type: Int = 0,
    val payType: Int = 0,
    val userId: Int = 0,
    val valueInsured: Double = 0.0,
    val volume: Double = 0.0,
    val weight: Double = 0.0,
    val logisticsNumber: String = ""
) {
    /**
     * Only state 1 to 7 map to a status label; any other value, including the default 0, yields an
     * empty string, so callers may get blank text.
     */
    fun getStatus(): String {

        return when (state) {
            1 -> "待支付"
            2 -> "待上门取货"
            3 -> "待补价"
            4 -> "运输中"
            5 -> "已签收"
            6 -> "用户取消"
            7 -> "平台取消"
            else -> ""
        }
    }

    /**
     * States 1 to 3 share orange, state 4 uses textColor, and everything else, including 0, falls
     * to textColor99; the result is a resource id that still has to be resolved to a color.
     */
    fun getStatusColor(): Int {

        return when (state) {
            1 -> R.color.colorOrange
            2 -> R.color.colorOrange
            3 -> R.color.colorOrange
            4 -> R.color.textColor
            else -> R.color.textColor99
        }
    }

    /**
     * Only type 1 to 4 select a carrier name; any other value gives an empty string.
     */
    fun getTransportCompany(): String {
        return when (type) {
            1 -> "德邦物流"
            2 -> "顺丰物流"
            3 -> "京东物流"
            4 -> "华宇物流"
            else -> ""
        }
    }

}
