/*
 * Holds one record's creation time, amount, remark, state and type, with zero or empty defaults.
 */
package com.calrador.user.network.entity

data class Record(
    val createTime: Long = 0L,
    val money: Double = 0.0,
    val remark: String = "",
    val state: Int = 0,
    val type: Int = 0
)
