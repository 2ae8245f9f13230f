// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds find<T>(id) on View and Activity, the write-only view properties
// textColorResource, backgroundColorResource, backgroundResource, padding and margin, the
// textColor property, and ViewGroup.forEachChildWithIndex.
package org.jetbrains.anko

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The view with [id] below this view, cast to [T]; throws if there is none. */
inline fun <reified T : View> View.find(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("No view with id $id (${resources.getResourceName(id)})")

/** The view with [id] in this Activity's content, cast to [T]; throws if there is none. */
inline fun <reified T : View> Activity.find(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("No view with id $id (${resources.getResourceName(id)})")

private fun writeOnly(name: String): Nothing =
    throw UnsupportedOperationException("$name can only be set")

/** Sets the text color from a color resource. Write-only. */
var TextView.textColorResource: Int
    get() = writeOnly("textColorResource")
    set(colorRes) = setTextColor(ContextCompat.getColor(context, colorRes))

/** The text color as a color int: read gives the current color, write sets it. */
var TextView.textColor: Int
    get() = currentTextColor
    set(color) = setTextColor(color)

/** Sets the background to the color of a color resource. Write-only. */
var View.backgroundColorResource: Int
    get() = writeOnly("backgroundColorResource")
    set(colorRes) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

/** Sets the background from a drawable (or color) resource. Write-only. */
var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(res) = setBackgroundResource(res)

/** Sets the same padding, in pixels, on all four sides. Write-only. */
var View.padding: Int
    get() = writeOnly("padding")
    set(px) = setPadding(px, px, px, px)

/** Sets the same margin, in pixels, on all four sides. Write-only. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = writeOnly("margin")
    set(px) = setMargins(px, px, px, px)

/** Calls [action] with the index and view of each child, in order. */
inline fun ViewGroup.forEachChildWithIndex(action: (Int, View) -> Unit) {
    for (i in 0 until childCount) action(i, getChildAt(i))
}
