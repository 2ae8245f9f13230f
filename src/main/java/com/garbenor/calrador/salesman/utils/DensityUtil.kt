/*
 * Converts dp to pixels from the display density, and reads the screen width in pixels.
 */
package com.garbenor.calrador.salesman.utils

import android.content.Context

object DensityUtil {

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 rounds to the nearest pixel; for example, 3dp at density 1.5 gives 5.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Int): Int = dip2px(context, dpValue.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
