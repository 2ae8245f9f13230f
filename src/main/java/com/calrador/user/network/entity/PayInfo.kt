package com.calrador.user.network.entity

import com.google.gson.annotations.SerializedName

/**
 * What the server gives to start a payment: the signed order string Alipay takes, and the
 * prepay fields WeChat takes.
 */
data class PayInfo(
    val orderInfo: String = "",
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    @SerializedName("package") val packageValue: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)
