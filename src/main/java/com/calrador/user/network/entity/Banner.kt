package com.calrador.user.network.entity

/**
 * A home banner: its picture, title, and where a tap leads (jumpType 2 opens jumpUrl in the
 * app, 3 in a browser).
 */
data class Banner(
    val id: Int = 0,
    val imgUrl: String = "",
    val jumpType: Int = 0,
    val jumpUrl: String = "",
    val title: String = ""
)
