/*
 * Plain mutable holder for one coupon's amount, minimum spend, expiry, type, use type and state;
 * every field is nullable and defaults to zero.
 */
package com.garbenor.calrador.salesman.entity

class Coupon {
    /**
     * 主键
     */
    var id: Int? = 0

    /**
     * 优惠券金额
     */
    var money: Double? = 0.toDouble()

    /**
     * 消费满多少才可以用
     */
    var fullMoney: Double? = 0.toDouble()

    /**
     * 有效期
     */
    var expiryTime: Long? = 0

    /**
     * 优惠券类型
     */
    var type: Int? = 0

    /**
     * 使用类型
     */
    var useType: Int? = 0

    /**
     * 优惠券状态
     */
    var state: Int? = 0
}
