/*
 * Both methods work on the same folders: the internal cache dir and the external one, which is
 * dropped when externalCacheDir is null.
 */
package com.garbenor.calrador.salesman.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * The app's cache folders (internal and external): their size as text, and clearing them.
 */
object DataCache {

    fun calculateCacheSize(context: Context): String {
        // Sums file lengths recursively across both folders.
        val size = dirs(context).sumOf { sizeOf(it) }
        return when {
            size < 1024 -> "${size}B"
            // For example, 1536 bytes gives "1.50KB" and 3145728 gives "3.00MB". Locale.US keeps
            // the dot as the decimal sign.
            size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
            else -> String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0)
        }
    }

    fun clearCacheData(context: Context) {
        // Deletes what is inside each folder but keeps the folders themselves.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
