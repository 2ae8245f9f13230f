/*
 * Holds one list entry's codes, names, phone numbers, prices, coordinates and Venue list, with a
 * default for every property so an instance can be built with no arguments.
 */
package com.calrador.user.network.entity

import java.util.ArrayList

/**
 * Only isChecked and isExpand are var, and as data class properties they count in equals and
 * hashCode, so toggling either changes equality.
 */
data class CommonListData(
    val code:String="",
    val createTime:Long=0,
    val id:Int=0,
    val name:String="",
    val phone:String="",
    val userName:String="",
    val logisticsName:String="",
    val returnPhone:String="",
    val retrunName:String="",
    val logisticsPhone:String="",
    val motorcycle_type:String="",//机车类型
    val ticketAddress: String="",
    val status: Int=0,
    val orderMaintenancePrice: Double =0.0,
    val deposit:Double=0.0,
    val lat: Double=0.0,
    val lon: Double=0.0,
    val isCharge: Int=0,
    val isMustFill: Int=0,
    val venueList: ArrayList<Venue> =ArrayList(),
    var isChecked: Boolean=false,
    var isExpand: Boolean = false
)
