/*
 * The code scanner. The camera is a device: this screen stands in for its preview with a plain
 * page that takes the code as typed text or decodes it (zxing core) from a chosen picture. What
 * it reads goes to parseResult, which by default returns RESULT_OK with the text as "result".
 */
package com.garbenor.calrador.salesman.ui.zxing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

open class CaptureActivity : TitleActivity() {

    companion object {
        private const val PICK_IMAGE = 1
    }

    lateinit var etCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "扫一扫"
        etCode = EditText(this).apply { hint = "请输入或粘贴条码内容" }
        val confirm = Button(this).apply { text = "确定" }
        confirm.setOnClickListener {
            val text = etCode.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入条码内容", Toast.LENGTH_SHORT).show()
            } else {
                parseResult(Result(text, null, null, BarcodeFormat.QR_CODE), Bundle())
            }
        }
        val album = Button(this).apply { text = "从相册识别" }
        album.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(etCode)
            addView(confirm)
            addView(album)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        val result = bitmap?.let { decode(it) }
        if (result == null) {
            Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
        } else {
            parseResult(result, Bundle())
        }
    }

    /** Reads a code from a picture, or null when it holds none. */
    fun decode(bitmap: Bitmap): Result? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: NotFoundException) {
            null
        }
    }

    open fun parseResult(rawResult: Result, bundle: Bundle) {
        setResult(Activity.RESULT_OK, Intent().putExtra("result", rawResult.text))
        finish()
    }
}
