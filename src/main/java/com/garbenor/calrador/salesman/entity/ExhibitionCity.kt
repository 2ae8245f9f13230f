/*
 * Mutable city record with its venue list; fields default to empty or zero.
 */
package com.garbenor.calrador.salesman.entity

class ExhibitionCity {
    var code: String? = ""
    var venueList: ArrayList<Venue>? = ArrayList()
    var createTime: Long? = 0
    var name: String? = ""
    var id: Int? = 0
    var status: Int? = 0
}
