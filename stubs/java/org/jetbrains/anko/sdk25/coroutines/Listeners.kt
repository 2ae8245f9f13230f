// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds View.onClick(context, handler): a click listener that runs a suspend
// handler, with a kotlinx.coroutines.experimental.CoroutineScope receiver, as a coroutine
// started on the main thread; after a suspension it resumes on the main thread.
package org.jetbrains.anko.sdk25.coroutines

import android.os.Handler
import android.os.Looper
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine

/** On each click, runs [handler] (receiving the clicked view) as a new coroutine in [context].
 *  The default context resumes the handler on the main thread. An exception thrown by the
 *  handler is rethrown on the thread that completed it, as an uncaught listener exception. */
fun View.onClick(context: CoroutineContext = MainThread, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        val scope = ClickScope(context)
        val block: suspend CoroutineScope.() -> Unit = { handler(v) }
        block.startCoroutine(scope, object : Continuation<Unit> {
            override val context: CoroutineContext get() = context
            override fun resumeWith(result: Result<Unit>) = result.getOrThrow()
        })
    }
}

private class ClickScope(override val coroutineContext: CoroutineContext) : CoroutineScope

/** Resumes coroutines on the main thread: at once when already there, else posted to it. */
private object MainThread : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        object : Continuation<T> {
            override val context: CoroutineContext get() = continuation.context
            override fun resumeWith(result: Result<T>) {
                if (Looper.myLooper() == Looper.getMainLooper()) continuation.resumeWith(result)
                else main.post { continuation.resumeWith(result) }
            }
        }
}
