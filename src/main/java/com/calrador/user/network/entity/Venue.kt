package com.calrador.user.network.entity

// 场馆实体
data class Venue(
    val address: String = "",
    val cityId: Int = 0,
    val id: Int = 0,
    val lat: String = "",
    val lon: String = "",
    val name: String = ""
)
