/*
 * Turns chart values 1 to 12 into month labels. The value is truncated first, so 3.7 gives index 2
 * and the label "3".
 */
package com.garbenor.calrador.salesman.utils

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.formatter.ValueFormatter

class MonthValueFormatter(private val chart: BarLineChartBase<*>? = null) : ValueFormatter() {

    private val mMonths = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")

    override fun getFormattedValue(value: Float): String {
        return mMonths[value.toInt() - 1]
    }

}
