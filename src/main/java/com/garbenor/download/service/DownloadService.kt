/*
 * Downloads the url from the start intent on one background thread, so several starts queue and
 * run one after another. The body is written to a .part file and given the target name only after
 * a complete copy. Each start then stops the service by its own startId, whether the download
 * succeeded or failed.
 */
package com.garbenor.download.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads the file at the "url" extra (a new app version) into the app's download folder, one
 * at a time, then stops.
 */
class DownloadService : Service() {

    /**
     * One thread means a second start waits until the first download ends.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        executor.execute {
            try {
                // Named after the url's last segment, e.g. .../app-2.apk gives app-2.apk; a url
                // ending in '/' gives update.apk.
                val target = File(getExternalFilesDir("download") ?: filesDir, url.substringAfterLast('/').ifEmpty { "update.apk" })
                val part = File(target.path + ".part")
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    response.body()!!.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    // Renaming only after the full copy means a half-written download only ever
                    // has the .part name.
                    if (!part.renameTo(target)) throw IOException("Cannot move " + part)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // stopSelf(startId) stops the service only if no later start has arrived, so queued
            // downloads keep it running.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }
}
