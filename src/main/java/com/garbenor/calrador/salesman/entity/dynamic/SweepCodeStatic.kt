/*
 * Holds four nullable integer counters, each starting at zero.
 */
package com.garbenor.calrador.salesman.entity.dynamic

class SweepCodeStatic {
    var number1: Int? = 0
    var number2: Int? = 0
    var number3: Int? = 0
    var number4: Int? = 0
}
