// Stand-in for kotlinx.coroutines.experimental.CoroutineScope. The served
// kotlinx-coroutines-core 0.30.2 declares it with a kotlin.coroutines.experimental
// CoroutineContext, a type Kotlin 1.7's stdlib no longer has, so it cannot be implemented
// here. This file holds only the interface, as the receiver of the Anko stand-in's
// View.onClick handlers (org.jetbrains.anko.sdk25.coroutines) and the parameter type of the
// app's hand-written click handler classes.
package kotlinx.coroutines.experimental

import kotlin.coroutines.CoroutineContext

/** The scope a click handler runs in: the context its coroutine was started with. */
interface CoroutineScope {
    val coroutineContext: CoroutineContext
}
