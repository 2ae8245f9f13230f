// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds Context.toast(message): a short Toast.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] in a short Toast. */
fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
