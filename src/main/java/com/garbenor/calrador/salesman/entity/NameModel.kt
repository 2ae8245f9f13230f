/*
 * Open id-and-name base that subclasses can extend; both fields default non-null.
 */
package com.garbenor.calrador.salesman.entity

open class NameModel(
    var id: Int? = 0,
    var name: String? = ""
)
