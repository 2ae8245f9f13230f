/*
 * Holds one exhibition record as an immutable value (contact and receipt details, venue ids,
 * charge settings and several start/end time pairs), with equality, copy and toString generated
 * because it is a data class.
 */
package com.calrador.user.network.entity

/**
 * Every property has a default, so the JVM gets a no-argument constructor and any field left unset
 * reads as 0 or an empty string, never null; ticketLat and ticketLon are strings, so callers must
 * parse them.
 */
data class ExhibitionInfo(
    val bigPhone: String = "",
    val carType: Int = 0,
    val conductor: String = "",
    val createTime: Long = 0,
    val deposit: Int = 0,
    val developEndTime: Long = 0,
    val developTime: Long = 0,
    val dismantlintEndTime: Long = 0,
    val dismantlintTime: Long = 0,
    val exhibitionEndTime: Long = 0,
    val exhibitionTime: Long = 0,
    val freeTime: Int = 0,
    val id: Int = 0,
    val isCharge: Int = 0,
    val isMustFill: Int = 0,
    val name: String = "",
    val orderMaintenancePrice: Int = 0,
    val overTimePrice: Int = 0,
    val phone: String = "",
    val receiptAddress: String = "",
    val receiptName: String = "",
    val receiptPhone: String = "",
    val status: Int = 0,
    val ticketAddress: String = "",
    val ticketImgUrl: String = "",
    val ticketLat: String = "",
    val ticketLon: String = "",
    val typeId: Int = 0,
    val venueId: Int = 0,
    val venueShopId: String = ""
)
