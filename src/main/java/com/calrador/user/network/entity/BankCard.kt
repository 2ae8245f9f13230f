package com.calrador.user.network.entity

/**
 * A bank card of the user's; the list ends with a card named "添加银行卡" that stands for adding one.
 */
data class BankCard(
    val bankName: String = "",
    val bankNum: String = "",
    val id: Int = 0
)
