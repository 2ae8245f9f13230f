// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds the android.support.v4.app.Fragment forms: startActivity<T>(pairs),
// startActivityForResult<T>(requestCode, pairs) and find<T>(id).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals

/** Starts Activity [T] with [params] as extras; the fragment must be attached. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

/** Starts Activity [T] with [params] as extras; the result comes back to this fragment's
 *  onActivityResult under [requestCode]. The fragment must be attached. */
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

/** The view with [id] in this fragment's view, cast to [T]; throws if there is no view yet or
 *  no such child. */
inline fun <reified T : View> Fragment.find(id: Int): T {
    val root = view ?: throw IllegalStateException("Fragment $this has no view yet")
    return root.findViewById<T>(id) ?: throw IllegalStateException("No view with id $id (${resources.getResourceName(id)})")
}
