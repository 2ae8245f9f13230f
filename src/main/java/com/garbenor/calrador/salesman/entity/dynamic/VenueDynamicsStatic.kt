/*
 * Holds four nullable integer counts, each zero until assigned.
 */
package com.garbenor.calrador.salesman.entity.dynamic

class VenueDynamicsStatic {
    var alreadyPrintedNum: Int? = 0
    var inMuseumNum: Int? = 0
    var notPrintedNum: Int? = 0
    var declareNum: Int? = 0
}
