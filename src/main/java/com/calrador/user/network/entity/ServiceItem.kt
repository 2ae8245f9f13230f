/*
 * Holds one service entry's ids, amounts, name, state and type.
 */
package com.calrador.user.network.entity

import java.io.Serializable

/**
 * Java serialization can write it because every property is a primitive or a String.
 */
data class ServiceItem(
    val id: Int = 0,
    val money: Double = 0.0,
    val orderId: Int = 0,
    val price: Double = 0.0,
    val repairMoney: Double = 0.0,
    val sceneServiceName: String = "",
    val state: Int = 0,
    val type: Int = 0
) : Serializable
