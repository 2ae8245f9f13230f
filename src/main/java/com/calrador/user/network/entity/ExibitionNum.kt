/*
 * Holds one booth number as a string, empty when not supplied.
 */
package com.calrador.user.network.entity

data class ExibitionNum (
    val boothNumber:String = ""
)
