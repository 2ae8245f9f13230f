/*
 * Holds three nullable counters for statistics, each starting at zero.
 */
package com.garbenor.calrador.salesman.entity.certificate

class OrderAccreditationStatic {

    // 统计数据

    var totalNum: Int? = 0
    var alreadyPrintedNum: Int? = 0
    var notPrintedNum: Int? = 0

}
