/*
 * Holds one month's figures; only money is nullable, and month starts at 1.
 */
package com.garbenor.calrador.salesman.entity.count

class DataCountMonth {
    var money: Double? = 0.0 // 销售额
    var orderNum: Int = 0 // 订单数量
    var month: Int = 1 // 月份
}
