/*
 * Holds one vehicle's exhibition-booth record; LitePalSupport lets LitePal store it as a database
 * row, and Serializable allows Java serialization.
 */
package com.calrador.user.network.entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and any
 * omitted field becomes 0, 0.0 or an empty string.
 */
data class CarReport(
    val attendanceTime: Long = 0,
    val boothNumber: String = "",
    val carColor: String = "",
    val carLong: String = "",
    val carType: String = "",
    val driverName: String = "",
    val companyName: String = "",
    val driverPhone: String = "",
    val exhibitionId: Int = 0,
    val exhibitionName: String = "",
    val id: Int = 0,
    val licensePlate: String = "",
    val vehicleOwner: String = "",
    val venueShopId: Int = 0,
    val isCharge:Int = 0,
    val orderMaintenancePrice:Double = 0.0,
    val deposit:Double = 0.0,
    val venueShopName:String = ""
):LitePalSupport(),Serializable
