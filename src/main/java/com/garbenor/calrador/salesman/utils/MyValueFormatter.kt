/*
 * Labels chart values and axis ticks as whole numbers by truncating toward zero, so 4.9 shows as
 * "4" and -2.5 as "-2".
 */
package com.garbenor.calrador.salesman.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class MyValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return Integer.valueOf(value.toInt()).toString()
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return Integer.valueOf(value.toInt()).toString()
    }
}
