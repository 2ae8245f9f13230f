/*
 * Holds one shipping sheet's nullable fields, each with a zero or empty default, and turns its
 * numeric carrier code into a display name.
 */
package com.garbenor.calrador.salesman.entity.copy

class CopySheet {

    var createTime: Long? = 0L
    var id: Int? = 0
    var startAddress: String? = ""
    var endAddress: String? = ""
    var mailNo: String? = ""
    var orderMoney: Double? = 0.0
    var goodsNum: Int? = 0
    var weight: Double? = 0.0
    var volume: Double? = 0.0
    var cargoType: String? = ""
    var orderNum: String? = ""
    var venueShopId: Int? = 0
    var venueShopName: String? = ""
    var exhibitionId: Int? = 0
    var exhibitionName: String? = ""
    // 物流企业id 1-德邦 2-顺丰 3-京东 4-华宇
    var type: Int? = 0

    fun getLogisticsBusiness(): String {
        // Codes 1 to 4 return their names; null or any other code falls through to an empty
        // string.
        when (type) {
            1 -> return "德邦"
            2 -> return "顺丰"
            3 -> return "京东"
            4 -> return "华宇"
        }
        return ""
    }
}
