/*
 * Immutable equipment record; every field defaults to zero or empty, so any may be omitted when
 * constructing.
 */
package com.calrador.user.network.entity

data class Equipment(

    val createTime: Long = 0,
    val deposit: Double = 0.0,
    val id: Int = 0,
    val imgUrl: String = "",
    val name: String = "",
    val price: Double = 0.0,
    val remark: String = "",
    val status: Int = 0,
    val times: Int = 0,
    val type: Int = 0

)
