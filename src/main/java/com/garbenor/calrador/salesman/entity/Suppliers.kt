/*
 * Supplier record whose numeric type chooses a logistics carrier label.
 */
package com.garbenor.calrador.salesman.entity

class Suppliers{
    var exhibitionId:Int? = 0
    var id:Int? = 0
    var logisticsName:String? =""
    var logisticsPhone:String? =""
    var name:String? =""
    var phone:String? =""
    var type:Int? =1
    var userName:String? =""
    var userPhone:String? =""
    var venueShopId:Int?= 0

    /**
     * Type 1 to 4 each give a fixed carrier label; a null type or any other value gives an empty
     * string.
     */
    fun getLogisticsBusiness():String{
        return when(type){
            1 -> "德邦"
            2 -> "顺丰"
            3 -> "京东"
            4 -> "华宇"
            else -> ""
        }

    }
}
