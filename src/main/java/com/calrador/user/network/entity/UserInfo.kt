/*
 * Holds one user's profile and account figures; most fields default to empty or zero, but the
 * three nullable ones have no default and must be passed.
 */
package com.calrador.user.network.entity

data class UserInfo(
    val account: String = "",
    val address: String = "",
    val balance: Double = 0.0,
    val carTypeName: String?,
    val id: Int = 0,
    val idCards: String?,
    val integral: Int = 0,
    val licensePlate: String?,
    val nickName: String = "",
    val phone: String = "",
    val imgUrl: String = "",
    val status: Int = 0
)
