/*
 * Measures and empties the app's internal cache folder and, when it exists, the external one;
 * sizes are summed file by file through every subfolder.
 */
package com.calrador.user.utils

import android.content.Context
import java.io.File

/** The app's cache folders: their total size as text ("0.00K", "1.25MB") and clearing them. */
object CacheCleanUtil {

    fun getTotalCacheSize(context: Context): String =
            formatSize(cacheDirs(context).sumOf { sizeOf(it) }.toDouble())

    /**
     * Deletes only what is inside each folder, so the folders themselves remain; a folder whose
     * listing comes back null is skipped.
     */
    fun clearAllCache(context: Context) = cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }

    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
            if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    private fun formatSize(bytes: Double): String {
        val kb = bytes / 1024
        return when {
            // Small totals still show in K, e.g. 512 bytes gives 0.50K.
            kb < 1024 -> String.format("%.2fK", kb)
            kb < 1024 * 1024 -> String.format("%.2fMB", kb / 1024)
            else -> String.format("%.2fGB", kb / 1024 / 1024)
        }
    }
}
