/*
 * Turns text into a QR code Bitmap. zxing encodes a bit matrix at the requested size, each module
 * is painted black or white pixel by pixel, and an optional logo is scaled over the centre.
 */
package com.garbenor.calrador.salesman.ui.zxing.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Draws QR codes with zxing core. */
object EncodingUtils {

    /** The content as a width×height QR code, with the logo (if any) in its middle. */
    @JvmStatic
    fun createQRCode(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        // Null or empty content returns null without encoding anything.
        if (content.isNullOrEmpty()) return null
        // UTF-8 lets non-ASCII text encode, and a margin of 1 keeps a thin quiet border.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1))
        val pixels = IntArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            // Row-major index; for example, width 200 puts x=3, y=2 at 403.
            pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        if (logo != null) {
            // The logo is drawn as a square one fifth of the width, centred. For example, a
            // 300×300 code gets a 60px logo at (120,120).
            val size = width / 5
            val left = (width - size) / 2
            val top = (height - size) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
        }
        return bitmap
    }
}
