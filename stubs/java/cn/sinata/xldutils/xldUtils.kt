/*
 * Stand-in for the in-house xldutils library: gives library code and Java callers the
 * application Context. BaseActivity records it on its first onCreate; before that the
 * running Application is asked for through ActivityThread.
 */
package cn.sinata.xldutils

import android.annotation.SuppressLint
import android.content.Context

class xldUtils {
    companion object {
        @SuppressLint("StaticFieldLeak")
        internal var appContext: Context? = null

        fun getContext(): Context {
            appContext?.let { return it }
            val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context?
                ?: throw IllegalStateException("xldUtils: no application context yet")
            appContext = app
            return app
        }
    }
}
