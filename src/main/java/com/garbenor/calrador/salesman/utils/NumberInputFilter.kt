package com.garbenor.calrador.salesman.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Decimal input: digits with at most two decimals and a value no greater than max.
 */
class NumberInputFilter(private val max: Double) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        if (!Regex("\\d+(\\.\\d{0,2})?").matches(result)) return ""
        return if (result.toDouble() > max) "" else null
    }
}
