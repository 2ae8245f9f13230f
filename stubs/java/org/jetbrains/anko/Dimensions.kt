// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds dip(value) on Context and View (density-independent pixels to
// pixels) and the layout size constants matchParent / wrapContent.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** [value] dp in pixels for this context's display density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** [value] dp in pixels for this view's display density. */
fun View.dip(value: Int): Int = context.dip(value)

/** ViewGroup.LayoutParams.MATCH_PARENT (-1). */
const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/** ViewGroup.LayoutParams.WRAP_CONTENT (-2). */
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
