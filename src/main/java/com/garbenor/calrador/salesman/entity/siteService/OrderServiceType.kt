/*
 * Holds one orderable service with its price, selection flag and zeroed cargo weight and volume,
 * all mutable with non-null starting values.
 */
package com.garbenor.calrador.salesman.entity.siteService

import java.math.BigDecimal

class OrderServiceType {
    var id = 0
    var isSelect = false
    var createTime: Long? = 0L
    var name: String? = ""
    var price: BigDecimal? = BigDecimal(0.0.toString())
    var remark: String? = ""
    var status = 0
    var type = 0
    var weightOrVolume: Int? = 1
    var cargoWeight=BigDecimal(0.0.toString());
    var cargoVolume=BigDecimal(0.0.toString());
}
