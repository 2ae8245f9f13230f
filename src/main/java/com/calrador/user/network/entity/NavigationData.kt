/*
 * Pairs a venue's named line with its list of Lat entries.
 */
package com.calrador.user.network.entity

data class NavigationData (
        val id:Int=0,
        val lat:List<Lat> = emptyList(),
        val lineName:String="",
        val venueId:Int=0,
)
