package com.garbenor.calrador.salesman.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Names: Chinese characters, letters and the middle dot only.
 */
class RealNameInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end)
        return if (Regex("[\\u4e00-\\u9fa5a-zA-Z·•]*").matches(text)) null else ""
    }
}
