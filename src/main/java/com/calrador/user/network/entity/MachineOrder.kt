/*
 * Holds one equipment order as flat fields, each defaulted so that an absent value becomes zero,
 * an empty string or "--". Derives a display label and a color resource from the numeric state.
 */
package com.calrador.user.network.entity

import com.calrador.user.R

data class MachineOrder(
    val createTime: Long = 0,
    val equipmentName: String = "",
    val companyName: String = "",
    val imgUrl: String = "",
    val contacts: String = "",
    val contactNumber: String = "",
    val orderNum: String = "",
    val exhibitionName: String = "",
    val venueShopName: String = "",
    val equipmentNum: String = "--",
    val id: Int = 0,
    val times: Int = 0,
    val price: Double = 0.0,
    val payMoney: Double = 0.0,
    val costMoney: Double = 0.0,
    val orderMoney: Double = 0.0,
    val returnMoey: Double = 0.0,
    val orderType: Int = 0,
    val useTimes: Int = 0,
    val startTime: Long = 0,
    val appointmentTime: Long = 0,
    val endTime: Long = 0,
    val state: Int = 0,
) {
    /**
     * Maps state codes 1 through 10 to fixed labels. Zero, negative or unknown codes give an empty
     * string.
     */
    val status: String
        get() = when (state) {
            1 -> "待确认"
            2 -> "待支付"
            3 -> "待服务"
            4 -> "使用中"
            5 -> "归还中"
            6 -> "已完成"
            7 -> "用户取消"
            8 -> "平台取消"
            9 -> "补差价待支付"
            10 -> "服务员取消"
            else -> ""
        }

    /**
     * States 1, 2, 3 and 9 use orange and states 4 and 5 use the main text color. Every other
     * code, including 0 and 6, uses textColor99.
     */
    val statusColor: Int
        get() = when (state) {
            1, 2, 3 -> R.color.colorOrange
            4, 5 -> R.color.textColor
            9-> R.color.colorOrange
            else -> R.color.textColor99
        }
}
