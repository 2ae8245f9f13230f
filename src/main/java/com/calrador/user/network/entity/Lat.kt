/*
 * Carries latitude, longitude and sort as strings, each defaulting to empty.
 */
package com.calrador.user.network.entity

data class Lat (
    val lat:String = "",
    val lon:String = "",
    val sort:String = ""
)
