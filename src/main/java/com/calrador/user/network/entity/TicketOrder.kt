/*
 * Holds one ticket order's fields as a data record in which only the checked flag can change;
 * every property has a default, so an instance can be built with no arguments and any value left
 * out becomes an empty string, zero or false.
 */
package com.calrador.user.network.entity

/**
 * Because isChecked is in the primary constructor, the generated equals, hashCode and copy include
 * it, so two orders with the same data but different checked states are not equal.
 */
data class TicketOrder(
    val cargoType: String = "",
    val equipmentName: String = "",
    val createTime: Long = 0,
    val attendanceTime: Long = 0,
    val id: Int = 0,
    val invoiceMoney: Double = 0.0,
    val isGenerationTake: Int = 0,
    val mailingAddress: String = "",
    val mailingArea: String = "",
    val mailingAreaCode: String = "",
    val mailingCity: String = "",
    val mailingName: String = "",
    val mailingPhone: String = "",
    val mailingProvince: String = "",
    val orderMoney: Double = 0.0,
    val orderNum: String = "",
    val payMoney: Double = 0.0,
    val receiptAddress: String = "",
    val receiptArea: String = "",
    val receiptAreaCode: String = "",
    val receiptCity: String = "",
    val receiptName: String = "",
    val companyName: String = "",
    val receiptPhone: String = "",
    val receiptProvince: String = "",
    val sceneServiceName: String = "",
    val licensePlate: String = "",
    val exhibitionName: String = "",
    val repairMoney: Double = 0.0,
    val peopleNum: Int = 0,
    val requirement: String = "",
    val sendEndTime: Long = 0,
    val sendStartTime: Long = 0,
    val shipingType: Int = 0,
    val state: Int = 0,
    val type: Int = 0,
    val userId: Int = 0,
    val valueInsured: Int = 0,
    var isChecked: Boolean = false
)
