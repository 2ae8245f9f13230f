/*
 * Holds a coupon's amounts, expiry and type codes, and turns couponType or useType codes 1 to 3
 * into display labels, giving an empty string for any other code.
 */
package com.calrador.user.network.entity

data class Coupon(
    val expiryTime:Long=0,
    val fullMoney:Double=0.0,
    val id:Int=0,
    val money:Double=0.0,
    val state:Int=0,
    val type:Int=0,
    val days:Int=0,
    val integral:Int=0,
    val couponType:Int=0,//优惠券类型：1物流优惠券 2机力优惠券 3现场操作优惠券
    val useType:Int=0//使用方向：1物流优惠券 2机力优惠券 3现场操作优惠券
){
    fun getTitle():String{
        return if (couponType==1){
            "物流优惠券"
        }else if (couponType==2){
            "机力优惠券"
        }else if (couponType==3){
            "现场操作优惠券"
        }else{
            ""
        }
    }
    /**
     * Keyed on useType rather than couponType, it splits each label onto two lines; for example,
     * useType 2 returns the second label with a line break inside it.
     */
    fun getUseType_2():String{
        return if (useType==1){
            "物流\n优惠券"
        }else if (useType==2){
            "机力\n优惠券"
        }else if (useType==3){
            "现场操作\n优惠券"
        }else{
            ""
        }
    }
}
