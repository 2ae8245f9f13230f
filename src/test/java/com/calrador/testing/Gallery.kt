package com.calrador.testing

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The machine has no gallery app: this one answers the picker of the photo screens (SelectPhotoDialog, SelectPhotoActivity). */
object Gallery {

    /** Lets the photo screens find a gallery for their picker intents. */
    fun install() {
        val gallery = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery"; applicationInfo = ApplicationInfo().apply { packageName = "gallery" } }
        }
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), gallery)
    }

    /** Answers the picker the screen opened with a picture (every byte value once, 1 KB); returns its bytes. */
    fun pick(screen: Activity): ByteArray {
        val bytes = ByteArray(1024) { it.toByte() }
        val picture = File(screen.cacheDir, "gallery.png").apply { writeBytes(bytes) }
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        return bytes
    }
}
