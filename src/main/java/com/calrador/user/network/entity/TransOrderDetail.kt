/*
 * Groups one transport order with its logistics records.
 */
package com.calrador.user.network.entity

import java.util.ArrayList

/**
 * Both fields are non-null and have no defaults.
 */
data class TransOrderDetail(
        val orderInfo: TransOrder,
        val logisticsInfo: ArrayList<Logistics>
)
