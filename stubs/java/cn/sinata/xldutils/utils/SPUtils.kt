/*
 * Stand-in for the in-house xldutils library: the app's key-value store on
 * SharedPreferences. SPUtils.instance() gives the shared store; put and remove chain and
 * are saved by apply(). An absent Int reads as -1, an absent String as "".
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.SharedPreferences
import cn.sinata.xldutils.xldUtils

class SPUtils private constructor(private val preferences: SharedPreferences) {
    private val editor: SharedPreferences.Editor by lazy { preferences.edit() }

    fun getInt(key: String, default: Int = -1): Int = preferences.getInt(key, default)

    fun getLong(key: String, default: Long = 0L): Long = preferences.getLong(key, default)

    fun getString(key: String, default: String = ""): String = preferences.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun put(key: String, value: Int): SPUtils {
        editor.putInt(key, value)
        return this
    }

    fun put(key: String, value: Long): SPUtils {
        editor.putLong(key, value)
        return this
    }

    fun put(key: String, value: String?): SPUtils {
        editor.putString(key, value)
        return this
    }

    fun put(key: String, value: Boolean): SPUtils {
        editor.putBoolean(key, value)
        return this
    }

    fun remove(key: String): SPUtils {
        editor.remove(key)
        return this
    }

    /** Saves the pending puts and removes. */
    fun apply() {
        editor.apply()
    }

    companion object {
        private const val NAME = "xldutils_preferences"
        private var shared: SPUtils? = null

        @Synchronized
        fun instance(): SPUtils = shared ?: SPUtils(
            xldUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
        ).also { shared = it }
    }
}
