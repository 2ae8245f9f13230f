package com.calrador.user.network.entity

/**
 * What the server gives to start a payment: the signed order string the pay service takes.
 */
data class PayInfo(
    val orderInfo: String = ""
)
