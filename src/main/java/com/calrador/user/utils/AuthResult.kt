package com.calrador.user.utils

import android.text.TextUtils

/**
 * 支付宝授权结果: resultStatus from the answer, and from its "result" string
 * (key=value pairs joined by "&") result_code, auth_code and alipay_open_id. With removeBrackets
 * the values lose the quotes around them.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult["resultStatus"]
    var resultCode: String? = null
    var authCode: String? = null
    var alipayOpenId: String? = null

    init {
        val result = rawResult["result"]
        if (!TextUtils.isEmpty(result)) {
            result!!.split("&").forEach {
                val key = it.substringBefore("=")
                var value = it.substringAfter("=", "")
                if (removeBrackets && value.length >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length - 1)
                }
                when (key) {
                    "result_code" -> resultCode = value
                    "auth_code" -> authCode = value
                    "alipay_open_id" -> alipayOpenId = value
                }
            }
        }
    }
}
