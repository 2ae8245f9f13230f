// Stand-in for Anko (org.jetbrains.anko, not served by Maven Central), written from this app's
// calls. This file holds AnkoInternals: building an Intent for an Activity class from
// key/value pairs, starting it (with or without a result), and the type switch that puts each
// value into a Bundle under the right type.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    /** Starts [activity] from [ctx] with [params] as extras. A null context (a detached
     *  fragment's activity) starts nothing. */
    @JvmStatic
    fun internalStartActivity(ctx: Context?, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        if (ctx == null) return
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /** Starts [activity] from [act] for a result delivered to [act] under [requestCode]. */
    @JvmStatic
    fun internalStartActivityForResult(act: Activity, activity: Class<out Activity>, requestCode: Int, params: Array<out Pair<String, Any?>>) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode)
    }

    /** An explicit Intent for [clazz] carrying [params] as extras. */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) intent.putExtras(fillBundle(Bundle(params.size), params))
        return intent
    }

    /** Puts every pair into [bundle] with the put method matching the value's runtime type, so
     *  the reader can use getString/getInt/getParcelable/getStringArrayList and so on. Throws
     *  IllegalArgumentException for a value no Bundle can hold. */
    @JvmStatic
    fun fillBundle(bundle: Bundle, params: Array<out Pair<String, Any?>>): Bundle {
        for ((key, value) in params) putValue(bundle, key, value)
        return bundle
    }

    private fun putValue(b: Bundle, key: String, value: Any?) {
        when (value) {
            null -> b.putString(key, null)
            is String -> b.putString(key, value)
            is Int -> b.putInt(key, value)
            is Long -> b.putLong(key, value)
            is Double -> b.putDouble(key, value)
            is Float -> b.putFloat(key, value)
            is Boolean -> b.putBoolean(key, value)
            is Short -> b.putShort(key, value)
            is Byte -> b.putByte(key, value)
            is Char -> b.putChar(key, value)
            is CharSequence -> b.putCharSequence(key, value)
            is Bundle -> b.putBundle(key, value)
            is Parcelable -> b.putParcelable(key, value)
            is IntArray -> b.putIntArray(key, value)
            is LongArray -> b.putLongArray(key, value)
            is DoubleArray -> b.putDoubleArray(key, value)
            is FloatArray -> b.putFloatArray(key, value)
            is BooleanArray -> b.putBooleanArray(key, value)
            is ShortArray -> b.putShortArray(key, value)
            is ByteArray -> b.putByteArray(key, value)
            is CharArray -> b.putCharArray(key, value)
            is Array<*> -> putArray(b, key, value)
            is Collection<*> -> putList(b, key, value)
            is Serializable -> b.putSerializable(key, value)
            else -> throw IllegalArgumentException(
                "Extra \"$key\" has type ${value.javaClass.name}, which a Bundle cannot hold")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun putArray(b: Bundle, key: String, value: Array<*>) {
        val component = value.javaClass.componentType
        when {
            component == String::class.java -> b.putStringArray(key, value as Array<String?>)
            CharSequence::class.java.isAssignableFrom(component) -> b.putCharSequenceArray(key, value as Array<CharSequence?>)
            Parcelable::class.java.isAssignableFrom(component) -> b.putParcelableArray(key, value as Array<Parcelable?>)
            else -> b.putSerializable(key, value)
        }
    }

    /** Lists go in as ArrayList: typed when every element is a String, Int, CharSequence or
     *  Parcelable, otherwise as a Serializable ArrayList. */
    @Suppress("UNCHECKED_CAST")
    private fun putList(b: Bundle, key: String, value: Collection<*>) {
        val list: ArrayList<Any?> = if (value is ArrayList<*>) value as ArrayList<Any?> else ArrayList(value)
        when {
            list.isEmpty() -> b.putSerializable(key, list)
            list.all { it is String } -> b.putStringArrayList(key, list as ArrayList<String>)
            list.all { it is Int } -> b.putIntegerArrayList(key, list as ArrayList<Int>)
            list.all { it is CharSequence } -> b.putCharSequenceArrayList(key, list as ArrayList<CharSequence>)
            list.all { it is Parcelable } -> b.putParcelableArrayList(key, list as ArrayList<Parcelable>)
            else -> b.putSerializable(key, list)
        }
    }
}
