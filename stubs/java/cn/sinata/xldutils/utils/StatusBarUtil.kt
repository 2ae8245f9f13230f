/*
 * Stand-in for the in-house xldutils library: system bar sizes.
 */
package cn.sinata.xldutils.utils

import android.content.Context

object StatusBarUtil {
    /** The height in pixels of the navigation bar, or 0 if the system reports none. */
    fun getNavigationHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
