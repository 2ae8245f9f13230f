/*
 * Stand-in for the in-house xldutils library: a dialog-style screen offering to take a
 * photo or pick one from the gallery. The result intent carries the picture's file path
 * as "path"; a cancel returns RESULT_CANCELED.
 */
package cn.sinata.xldutils.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.io.File

class SelectPhotoDialog : BaseActivity() {
    private var cameraUri: Uri? = null

    @Suppress("DEPRECATION") // getParcelable(String) is the form API 19 has
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        cameraUri = savedInstanceState?.getParcelable(KEY_CAMERA_URI)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
            setBackgroundColor(Color.parseColor("#66000000"))
            setOnClickListener { finish() }
        }
        layout.addView(option("拍照") { takePhoto() })
        layout.addView(option("从相册选择") { pickPhoto() })
        layout.addView(option("取消") { finish() })
        setContentView(layout)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAMERA_URI, cameraUri)
    }

    private fun option(text: String, onClick: () -> Unit): TextView = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(Color.parseColor("#333333"))
        setBackgroundColor(Color.WHITE)
        val height = (50 * resources.displayMetrics.density).toInt()
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply { topMargin = 1 }
        setOnClickListener { onClick() }
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes into a MediaStore entry; without one it returns only a thumbnail.
        cameraUri = try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } catch (e: Exception) {
            null
        }
        cameraUri?.let { intent.putExtra(MediaStore.EXTRA_OUTPUT, it) }
        startForPicture(intent, REQUEST_CAMERA)
    }

    private fun pickPhoto() {
        startForPicture(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY)
    }

    private fun startForPicture(intent: Intent, requestCode: Int) {
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show()
            return
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) cameraUri?.let { contentResolver.delete(it, null, null) }
            return
        }
        val path = try {
            when (requestCode) {
                REQUEST_CAMERA -> cameraUri?.let { PhotoFiles.copyToCache(this, it) } ?: thumbnail(data)
                REQUEST_GALLERY -> data?.data?.let { PhotoFiles.copyToCache(this, it) }
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        if (path == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("path", path))
        finish()
    }

    @Suppress("DEPRECATION") // the camera puts the thumbnail in the untyped "data" extra
    private fun thumbnail(data: Intent?): String? {
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return null
        val file = File(cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    private companion object {
        const val REQUEST_CAMERA = 1
        const val REQUEST_GALLERY = 2
        const val KEY_CAMERA_URI = "cameraUri"
    }
}
