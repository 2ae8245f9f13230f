/*
 * Stand-in for the in-house xldutils library: reading Gson JsonObject members with a
 * default for absent, null or unreadable values.
 */
package cn.sinata.xldutils.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject

private fun JsonObject.primitive(key: String): JsonElement? {
    val element = get(key)
    return if (element == null || !element.isJsonPrimitive) null else element
}

fun JsonObject.optString(key: String, default: String = ""): String =
    primitive(key)?.asString ?: default

fun JsonObject.optInt(key: String, default: Int = 0): Int = try {
    primitive(key)?.asInt ?: default
} catch (e: NumberFormatException) {
    default
}

fun JsonObject.optDouble(key: String, default: Double = 0.0): Double = try {
    primitive(key)?.asDouble ?: default
} catch (e: NumberFormatException) {
    default
}
