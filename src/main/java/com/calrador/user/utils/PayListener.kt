package com.calrador.user.utils

/** What a pay screen hears back from Alipay or WeChat through PayUtil. */
interface PayListener {
    fun onPaySuccess()
    fun onPayCancel()
}
