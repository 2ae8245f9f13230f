package com.garbenor.download.utils

import android.content.Context
import com.calrador.user.ExhibitionApp

/** The download module's own settings (the last version a check found), kept in SharedPreferences. */
object Preferences {
    private val sp get() = ExhibitionApp.INSTANCE.getSharedPreferences("download", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default
}
