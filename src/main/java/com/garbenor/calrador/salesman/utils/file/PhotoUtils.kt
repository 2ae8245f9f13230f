/*
 * Builds the camera, gallery-pick and crop intents for the photo screens and starts each one for a
 * result. The result goes to the activity when one is given, otherwise to the fragment. The caller
 * tells the answers apart by requestCode. For capture and crop the picture is written to the uri
 * the caller passes in rather than returned. getPath then turns the uri a pick returns into a file
 * path.
 */
package com.garbenor.calrador.salesman.utils.file

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment

object PhotoUtils {

    @JvmStatic
    fun takePicture(activity: Activity?, fragment: Fragment, imageUri: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes its picture to imageUri, and the grant flags let it read and write
        // that uri on this app's behalf.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(activity, fragment, intent, requestCode)
    }

    @JvmStatic
    fun openPic(activity: Activity?, fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        start(activity, fragment, intent, requestCode)
    }

    @JvmStatic
    fun cropImageUri(activity: Activity?, fragment: Fragment, orgUri: Uri?, desUri: Uri, aspectX: Int, aspectY: Int,
                     width: Int, height: Int, requestCode: Int, returnData: Boolean) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(orgUri, "image/*")
        intent.putExtra("crop", "true")
        // aspectX/aspectY set the crop frame's ratio and outputX/outputY the pixel size of the
        // result, e.g. 1, 1, 300, 300 gives a square 300 px picture.
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", width)
        intent.putExtra("outputY", height)
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri)
        // With return-data true the cropped bitmap also comes back in the result intent, besides
        // being written to desUri.
        intent.putExtra("return-data", returnData)
        intent.putExtra("outputFormat", "JPEG")
        start(activity, fragment, intent, requestCode)
    }

    /**
     * The file path behind a picked picture's uri.
     */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        // A file uri already carries the path, so only content uris need the media-store query
        // below.
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        // Reads the DATA column of the first row; a null cursor or an empty one falls through to
        // the null return.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        return null
    }

    private fun start(activity: Activity?, fragment: Fragment, intent: Intent, requestCode: Int) {
        // The activity wins when both are given, so the result arrives in the activity's
        // onActivityResult, not the fragment's.
        if (activity != null) activity.startActivityForResult(intent, requestCode)
        else fragment.startActivityForResult(intent, requestCode)
    }
}
