/*
 * Carries outgoing goods count, volume and weight, each defaulting to zero when omitted.
 */
package com.calrador.user.network.entity

data class OrderStorageChild(val outGoodsNum: Int = 0, val outVolume: Double = 0.0, val outWeight: Double = 0.0)
