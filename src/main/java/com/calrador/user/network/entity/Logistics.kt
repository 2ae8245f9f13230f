/*
 * Describes one logistics entry as five string fields, all defaulting to empty.
 */
package com.calrador.user.network.entity

data class Logistics (
    val city:String = "",
    val description:String = "",
    val site:String = "",
    val status:String = "",
    val time:String = ""
)
