/*
 * Equality covers all six properties, including isSelect, so toggling selection changes equals and
 * hashCode.
 */
package com.garbenor.calrador.salesman.entity.dynamic

data class DynamicModel(
        var id: String? = "",
        var type: Int = 0,
        var childType: Int = 0,
        var count: Int = 0,
        var orderAccreditation: OrderAccreditation? = null,
        var isSelect:Boolean = false // 是否勾选
)
