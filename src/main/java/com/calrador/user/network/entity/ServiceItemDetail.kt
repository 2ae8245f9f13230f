/*
 * Carries one order's detail record (amounts, timestamps, status codes and its ServiceItem list)
 * as an immutable value that Java serialization can write whole.
 */
package com.calrador.user.network.entity

import java.io.Serializable

/**
 * All properties have defaults, giving a no-argument constructor; serializing works only if every
 * ServiceItem in serverList is serializable too.
 */
data class ServiceItemDetail(
    val appointmentTime: Long = 0L,
    val companyName: String = "",
    val contactNumber: String = "",
    val contacts: String = "",
    val couponId: Int = 0,
    val couponMoney: Int = 0,
    val createTime: Long = 0L,
    val exhibitionId: Int = 0,
    val id: Int = 0,
    val orderMoney: Int = 0,
    val orderNum: String = "",
    val orderOnestopId: Int = 0,
    val payMoney: Int = 0,
    val payType: Int = 0,
    val peopleMoney: Int = 0,
    val peopleNum: Int = 0,
    val serverList: List<ServiceItem> = emptyList(),
    val startTime: Long = 0L,
    val state: Int = 0,
    val userId: Int = 0,
    val userType: Int = 0,
    val venueShopId: Int = 0,
    val volume: Int = 0,
    val weight: Int = 0
) : Serializable
