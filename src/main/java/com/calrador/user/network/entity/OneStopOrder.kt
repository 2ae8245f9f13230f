/*
 * Holds one order record with sender, receiver, cargo and payment fields, each defaulted so an
 * instance can be built from partial data. It also derives display values from integer codes: a
 * status label and color resource from state, and a carrier name from type. Being Serializable,
 * its ServiceItem and ServiceItemDetail elements must also be serializable for Java serialization
 * to succeed.
 */
package com.calrador.user.network.entity

import com.calrador.user.R
import java.io.Serializable

/**
 * orderMoney is the only var, so it is the one field that can change after construction.
 */
data class OneStopOrder(
    val cargoType: String = "",
    val childList: List<ServiceItem> = listOf(),
    val orderSceneList: List<ServiceItemDetail> = listOf(),
    val createTime: Long = 0,
    val exhibitionId: Int = 0,
    val goodsName: String = "",
    val companyName: String = "",
    val goodsNum: Int = 0,
    val id: Int = 0,
    val mailingAddress: String = "",
    val mailingArea: String = "",
    val mailingAreaCode: String = "",
    val mailingCity: String = "",
    val mailingName: String = "",
    val mailingPhone: String = "",
    val mailingProvince: String = "",
    var orderMoney: Double = 0.0,
    val payMoney: Double = 0.0,
    val orderNum: String = "",
    val packagingType: String = "",
    val receiptAddress: String = "",
    val receiptArea: String = "",
    val receiptAreaCode: String = "",
    val receiptCity: String = "",
    val receiptName: String = "",
    val receiptPhone: String = "",
    val receiptProvince: String = "",
    val requirement: String = "",
    val shipingTypeName: String = "", //运输方式
    val logisticsState: String = "",
    val sendEndTime: Long = 0,
    val sendStartTime: Long = 0,
    val shipingType: Int = 0, //运输方式
    val type: Int = 0,
    val state: Int = 0,
    val userId: Int = 0,
    val valueInsured: Double = 0.0,
    val volume: Double = 0.0,
    val weight: Double = 0.0
) : Serializable {
    /**
     * Any unknown state code, including the default 0, yields an empty label rather than an error.
     */
    val status: String
        get() = when (state) {
            1 -> "待支付"
            2 -> "运输中"
            3 -> "已完成"
            4 -> "已取消"
            5 -> "补差价待支付"
            else -> ""
        }

    /**
     * States 1 and 5 share the orange color. Every other code, including 0, falls back to
     * textColor99.
     */
    val statusColor: Int
        get() = when (state) {
            1, 5 -> R.color.colorOrange
            2 -> R.color.textColor
            else -> R.color.textColor99
        }
    /**
     * Any type other than 1, 2 or 3, including the default 0, maps to the fourth carrier name, so
     * an unset type still shows a carrier.
     */
    val transCompany: String
        get() = when (type) {
            1 -> "德邦物流"
            2 -> "顺丰速运"
            3 -> "京东物流"
            else -> "天地华宇"
        }
}
