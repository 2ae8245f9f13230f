/*
 * Mutable record of one abroad order whose nullable properties all start with default values.
 */
package com.garbenor.calrador.salesman.entity.abroad

class OrderAbroad {
    var contacts: String? = ""
    var createTime: Long? = 0
    var customsDeclarationMethod: String? = ""
    var goodsName: String? = ""
    var hsCode: String? = ""
    var id: Int? = 0
    var mailbox: String? = ""
    var mailingAddress: String? = ""
    var orderNum: String? = ""
    var phone: String? = ""
    var receiptAddress: String? = ""
    var remark: String? = ""
    var state: Int? = 1
    var userId: Int? = 0
    var userType: Int? = 2


    var isRead: Int? = 1
    /**
     * True only when the flag equals 1; null or any other number gives false.
     */
    fun isRead(): Boolean {
        return isRead == 1
    }
}
