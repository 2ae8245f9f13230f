/*
 * Groups order records under one boothNumber in four lists, each starting empty but nullable, plus
 * an isExpand flag that starts false.
 */
package com.garbenor.calrador.salesman.entity.dynamic

import java.util.ArrayList

class VenueDynamics {
    var isExpand = false
   var orderDeclareList : ArrayList<OrderAccreditation>? = ArrayList()
    var boothNumber: String? = ""
    var inMuseumList : ArrayList<OrderAccreditation>? = ArrayList()
    var notPrintedList :ArrayList<OrderAccreditation>? = ArrayList()
    var alreadyPrintedList :ArrayList<OrderAccreditation>? = ArrayList()

}
