/*
 * Stand-in for the in-house xldutils library: copies a picked or taken picture (a content
 * Uri) into the app's cache folder, so callers get a plain file path.
 */
package cn.sinata.xldutils.activity

import android.content.Context
import android.net.Uri
import java.io.File

internal object PhotoFiles {
    fun copyToCache(context: Context, uri: Uri): String? {
        val folder = File(context.cacheDir, "photos").apply { mkdirs() }
        val file = File(folder, "photo_${System.currentTimeMillis()}_${uri.hashCode() and 0xffff}.jpg")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.absolutePath
    }
}
