package com.garbenor.calrador.salesman.utils.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * A new empty jpg file in the app's picture folder (the cache when there is none).
     */
    @JvmStatic
    fun createImgFile(context: Context?, name: String): File {
        val dir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context?.cacheDir
        dir?.mkdirs()
        return File(dir, "${name}_${System.currentTimeMillis()}.jpg")
    }

    /**
     * The picture at path scaled to at most 1280 px a side and saved as a jpg in the cache.
     */
    @JvmStatic
    fun compressImageBitmap(context: Context, path: String): File {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return File(path)
        val file = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        bitmap.recycle()
        return file
    }
}
