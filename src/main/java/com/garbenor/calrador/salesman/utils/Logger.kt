package com.garbenor.calrador.salesman.utils

import android.util.Log

/**
 * The staff app's log: error-level lines under the given tag.
 */
object Logger {

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
