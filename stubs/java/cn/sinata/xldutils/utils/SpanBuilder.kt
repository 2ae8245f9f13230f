/*
 * Stand-in for the in-house xldutils library: builds styled text — a colour or a size
 * (in sp) on character ranges of a string.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

class SpanBuilder(text: String) {
    private val spannable = SpannableString(text)

    /** Colours characters start until end with the colour resource. */
    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder = apply {
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Sets characters start until end to a text size in sp. */
    fun size(start: Int, end: Int, sp: Int): SpanBuilder = apply {
        spannable.setSpan(AbsoluteSizeSpan(sp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Sets characters start until end in bold. */
    fun bold(start: Int, end: Int): SpanBuilder = apply {
        spannable.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): SpannableString = spannable
}
