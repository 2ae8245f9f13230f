package com.garbenor.download.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads the file at the "url" extra (a new app version) into the app's download folder, one
 * at a time, then stops.
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            try {
                val target = File(getExternalFilesDir("download") ?: filesDir, url.substringAfterLast('/').ifEmpty { "update.apk" })
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body()!!.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }
}
