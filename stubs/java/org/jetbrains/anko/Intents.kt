// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds the Activity launchers: Context.startActivity<T>(pairs),
// Activity.startActivityForResult<T>(requestCode, pairs) and Context.intentFor<T>(pairs).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

/** Starts Activity [T] with [params] as extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts Activity [T] with [params] as extras; the result comes back to this Activity's
 *  onActivityResult under [requestCode]. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

/** An explicit Intent for [T] with [params] as extras. */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)
