package com.calrador.user.network

/**
 * The server's web pages the app shows in H5Activity: rules, help, sharing and order details.
 * Those that take an id end with it as their last parameter.
 */
object Apis {

    private val WEB_PAGE: String
        get() = RRetrofit.baseUrl() + "index?type="

    val USER_RULE get() = WEB_PAGE + 1
    val USE_HELP get() = WEB_PAGE + 2
    val SCORE get() = WEB_PAGE + 3
    val SHARE_URL get() = WEB_PAGE + 4
    val ABOUT get() = WEB_PAGE + 6
    val SPECIAL_RULE get() = WEB_PAGE + 7
    val WAREHOUSE_PAY_RULE get() = WEB_PAGE + 8
    val CANCEL_RULE get() = WEB_PAGE + 9
    val IN_EXHIBITION_RULE get() = WEB_PAGE + "10&exhibitionId="
    val SHARE_LICENSE_URL get() = WEB_PAGE + "11&id="
    val TRANS_DETAIL get() = WEB_PAGE + "12&id="
}
