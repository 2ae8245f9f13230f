/*
 * Has the same fields as DynamicModel, minus id and the selection flag.
 */
package com.garbenor.calrador.salesman.entity.dynamic

data class ItemDataModel(
        var type: Int = 0,
        var childType: Int = 0,
        var count: Int = 0,
        var orderAccreditation: OrderAccreditation? = null
)
