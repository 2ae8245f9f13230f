/*
 * Stand-in for the in-house xldutils library: the screen width seen from a fragment.
 */
package cn.sinata.xldutils.utils

import android.support.v4.app.Fragment

/** The screen width in pixels. */
fun Fragment.screenWidth(): Int = resources.displayMetrics.widthPixels
