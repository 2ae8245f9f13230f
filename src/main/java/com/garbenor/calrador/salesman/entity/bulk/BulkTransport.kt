/*
 * Mutable record of one bulk transport order, holding sender (mailing) and receiver (receipt)
 * contact and address fields, cargo details and status flags. Every property starts with a
 * default, and the read flag is turned into a Boolean by isRead().
 */
package com.garbenor.calrador.salesman.entity.bulk

/**
 * Description: 大宗交易实体类
 */
class BulkTransport {

    //接货地址
    var receiptCity: String? = ""


    var boothNumber: String? = ""
    var cargoType: String? = ""
    var createTime: Long? = 0
    var companyName : String? = ""
    var exhibitionName: String? = ""
    var goodsName: String? = ""
    var goodsNum: Int? = 0
    var goodsValue: Double? = 0.0
    /**
     * Yes/no flags are stored as Int; 1 is the default.
     */
    var isBeforeExhibition: Int? = 1
    var isIrregularCargo: Int? = 1
    var mailingAddress: String? = ""
    var mailingArea: String? = ""
    var mailingAreaCode: String? = ""
    var mailingCity: String? = ""
    var mailingName: String? = ""
    var mailingPhone: String? = ""
    var mailingProvince: String? = ""
    var orderNum: String? = ""
    var platDel: Int? = 0
    var receiptAddress: String? = ""
    var receiptArea: String? = ""
    var receiptAreaCode: String? = ""
    var receiptName: String? = ""
    var receiptPhone: String? = ""
    var receiptProvince: String? = ""
    var remark: String? = ""
    var requirement: String? = ""
    var state: Int? = 1
    var userId: Int? = 0
    /**
     * Unlike the other properties, id is non-nullable.
     */
    var id: Int = 0
    var userType: Int? = 2
    var vehicleType: String? = ""
    var volume: Double? = 0.0
    var weight: Double? = 0.0
    var isRead: Int? = 1
    /**
     * Null or any value other than 1 reads as false.
     */
    fun isRead(): Boolean {
        return isRead == 1
    }
}
