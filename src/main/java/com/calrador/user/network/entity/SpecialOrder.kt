/*
 * Holds one special order record and maps its numeric state to a display label and a color
 * resource. The label and color methods split state the same three ways, so they stay in step only
 * if both are edited together.
 */
package com.calrador.user.network.entity

import com.calrador.user.R

/**
 * Every property has a default, so the no-argument constructor gives state 0, which both mappers
 * treat as the fallback case.
 */
data class SpecialOrder(
        val createTime: Long = 0L,
        val goodsName: String = "",
        val companyName: String = "",
        val vehicleType: String = "",
        val goodsNum: Int = 0,
        val goodsValue: Double = 0.toDouble(),
        val id: Int = 0,
        val isBeforeExhibition: Int = 0,
        val isIrregularCargo: Int = 0,
        val mailingAddress: String = "",
        val mailingArea: String = "",
        val mailingAreaCode: String = "",
        val mailingCity: String = "",
        val mailingName: String = "",
        val systemName: String = "",
        val mailingPhone: String = "",
        val remark: String = "",
        val systemPhone: String = "",
        val mailingProvince: String = "",
        val orderNum: String = "",
        val requirement: String = "",
        val platDel: Int = 0,
        val receiptAddress: String = "",
        val receiptArea: String = "",
        val receiptAreaCode: String = "",
        val receiptCity: String = "",
        val receiptProvince: String = "",
        val state: Int = 0,
        val userId: Int = 0,
        val userType: Int = 0,
        val volume: Double = 0.toDouble(),
        val weight: Double = 0.toDouble()
) {
    /**
     * Example: state 2 gives the second label, while state 0, 3 or any negative value falls to the
     * else label.
     */
    fun getStatusStr(): String {
        return when (state) {
            1 -> "待处理"
            2 -> "有效"
            else -> "无效"
        }
    }

    /**
     * Returns an R.color resource id, not a color value, so callers must resolve it through
     * resources.
     */
    fun getStatusColor(): Int {
        return when (state) {
            1 -> R.color.colorOrange
            2 -> R.color.textColor
            else -> R.color.textColor99
        }
    }
}
