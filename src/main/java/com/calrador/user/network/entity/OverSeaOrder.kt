/*
 * An overseas order record, Serializable, whose numeric state maps to a display label and a color
 * resource.
 */
package com.calrador.user.network.entity

import com.calrador.user.R

import java.io.Serializable

data class OverSeaOrder(
    val contacts: String = "",
    val companyName: String = "",
    val createTime: Long = 0,
    val customsDeclarationMethod: String = "",
    val goodsName: String = "",
    val hsCode: String = "",
    val id: Int = 0,
    val mailbox: String = "",
    val mailingAddress: String = "",
    val orderNum: String = "",
    val phone: String = "",
    val receiptAddress: String = "",
    val state: Int = 0,
    val userId: Int = 0
) : Serializable {

    /**
     * States 1 and 2 get their own labels; 0 and any other value share the fallback label.
     */
    fun getStatusStr(): String {
        return when (state) {
            1 -> "待处理"
            2 -> "有效"
            else -> "无效"
        }
    }

    /**
     * Uses the same state split as getStatusStr, returning a resource id rather than a resolved
     * color.
     */
    fun getStatusColor(): Int {
        return when (state) {
            1 -> R.color.colorOrange
            2 -> R.color.textColor
            else -> R.color.textColor99
        }
    }
}
