// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds the functions setTextColorResource(res) and
// setBackgroundColorResource(res), which some callers use instead of the properties in
// Views.kt. They live in their own file because their JVM names equal those property setters.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** Sets the text color from a color resource. */
fun TextView.setTextColorResource(colorRes: Int) {
    textColorResource = colorRes
}

/** Sets the background to the color of a color resource. */
fun View.setBackgroundColorResource(colorRes: Int) {
    backgroundColorResource = colorRes
}
