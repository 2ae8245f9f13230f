/*
 * Holds nullable company fields with zero or empty defaults, including money and order totals.
 */
package com.garbenor.calrador.salesman.entity.count

class CompanyInfo {
    var id: Int? = 0
    var name: String? = "" // 公司名称
    var address: String? = ""
    /**
     * Coordinates are stored as strings.
     */
    var lon: String? = ""
    var lat: String? = ""
    var contacts: String? = ""
    var contactNumber: String? = ""
    var state: Int? = 0
    var createTime: String? = ""
    var venueId: Int? = 0
    var money: Double? = 0.0
    var orderNum: Int? = 0
}
