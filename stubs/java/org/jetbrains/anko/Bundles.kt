// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds bundleOf(pairs), which fills a Bundle with the same type switch as
// the Intent extras (AnkoInternals.fillBundle).
package org.jetbrains.anko

import android.os.Bundle
import org.jetbrains.anko.internals.AnkoInternals

/** A new Bundle holding [params], each put with the method matching its value's type. */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle =
    AnkoInternals.fillBundle(Bundle(params.size), params)
