/*
 * Builds the text as it would read after the edit and rejects the whole edit unless that text is
 * all digits and no more than max.
 */
package com.garbenor.calrador.salesman.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Whole-number input no greater than max.
 */
class IntegerInputFilter(private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // Clearing the field is allowed.
        if (result.isEmpty()) return null
        if (!Regex("\\d+").matches(result)) return ""
        val value = result.toLongOrNull() ?: return ""
        // With max 100, "100" is accepted and "1000" is refused.
        return if (value > max) "" else null
    }
}
