/*
 * A bottom-sheet dialog that gets an image from the camera or the gallery, optionally crops it,
 * then passes a file path to the caller and closes. onViewCreated reads the crop settings from the
 * fragment arguments. onClick starts the camera or gallery request, and onActivityResult handles
 * the answers, keyed by the companion request codes. photoUri, photoPath and cropImagePath carry
 * state from onClick to onActivityResult. When cropping is on, both sources feed a crop request
 * whose result comes back as PHONE_CROP.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.file.FileUtils
import com.garbenor.calrador.salesman.utils.file.PhotoUtils

import java.io.File

/**
 *  底部弹框选择 拍照/相册
 */
class PictureDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Set in onClick for the camera, or in onActivityResult for the gallery, then used as the crop
     * source. It holds a content URI on API 24 and up and a file URI below.
     */
    private var photoUri: Uri? = null
    private var photoPath: String? = null
    /**
     * Set only when isCrop is true. The cropper writes into this file, and this path is what the
     * listener receives after PHONE_CROP.
     */
    private var cropImagePath: String? = null

    private var photoPathListener: OnPicturePhotoPathListener? = null

    /**
     * Defaults to false when no arguments are given. The raw photo path is then reported without a
     * crop step.
     */
    private var isCrop: Boolean = false // 是否裁剪

    //裁剪参数
    private var aspectX = 1000
    /**
     * These defaults match the getInt fallbacks in onViewCreated, so a missing key leaves them
     * unchanged. All four values go straight into PhotoUtils.cropImageUri.
     */
    private var aspectY = 1001
    private var width = 800
    private var height = 800

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置dialog主题
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_picture_select, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取是否裁剪，裁剪大小
        arguments?.let {
            // Read on each view creation, so the arguments must be set before the sheet is shown.
            isCrop= it.getBoolean("isCrop", false)
            aspectX = it.getInt("aspectX", 1000)
            aspectY = it.getInt("aspectY", 1001)
            width = it.getInt("width", 800)
            height = it.getInt("height", 800)
        }

        if(isCrop){
            // The crop target file is created before the user chooses anything, so it exists even
            // when they cancel.
            val imgFile = FileUtils.createImgFile(context, "crop_photo")
            cropImagePath = imgFile.absolutePath
        }

        view.findViewById<TextView>(R.id.tv_take_pictures).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_album).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tv_take_pictures->{
                val imgFile = FileUtils.createImgFile(context, "photo")
                // A new image file is made on every camera tap. Its path is kept so it can be
                // reported or cropped when the result returns.
                photoPath = imgFile.absolutePath
                // From API 24 a file URI cannot be shared with another app, so the camera gets a
                // FileProvider URI. Its authority is the package name plus ".provider". Older
                // versions use the plain file URI.
                photoUri = if (Build.VERSION.SDK_INT >= 24) {
                    FileProvider.getUriForFile(
                        context!!,
                        activity?.packageName!! + ".provider",
                        imgFile
                    )
                } else {
                    Uri.fromFile(imgFile)
                }

                // The sheet stays open while the camera runs. The result comes back to
                // onActivityResult under TAKE_PHOTO.
                PhotoUtils.takePicture(null, this, photoUri, TAKE_PHOTO)
            }
            R.id.tv_album->{
                //选择照片
                PhotoUtils.openPic(null, this, PICK_PHOTO)
            }
            R.id.tv_cancel->{
                //取消
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing. The sheet stays open for another attempt.
        if(resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            //相机返回
            TAKE_PHOTO->{

                if(!isCrop){//不需要裁剪
                    // Without cropping, the camera file path is reported, which also dismisses the
                    // sheet through the wrapper in setPicturePhotoPathLinstener.
                    photoPathListener?.picturePhotoPath(photoPath!!)
                }else{//需要裁剪
                    val cropImageUri = Uri.fromFile(File(cropImagePath!!))
                    // The crop source is photoUri and the output is the file prepared in
                    // onViewCreated. The result returns as PHONE_CROP.
                    PhotoUtils.cropImageUri(null, this, photoUri, cropImageUri, aspectX, aspectY, width, height, PictureDialogFragment.PHONE_CROP,false)
                }
            }
            //相册返回
            PICK_PHOTO->{
                // The picked item is resolved to a file path. It is then turned into a URI by the
                // same API-level rule as the camera, so the cropper gets the matching kind of URI.
                photoPath= PhotoUtils.getPath(context, data?.data)
                photoUri= Uri.fromFile(File(photoPath!!))
                photoUri = if (Build.VERSION.SDK_INT >= 24) {
                    FileProvider.getUriForFile(
                        context!!,
                        activity?.packageName!! + ".provider",
                        File(photoPath!!)
                    )
                } else {
                    Uri.fromFile(File(photoPath!!))
                }

                if(!isCrop){//不需要裁剪
                    photoPathListener?.picturePhotoPath(photoPath!!)
                }else{//需要裁剪
                    val cropImageUri = Uri.fromFile(File(cropImagePath!!))
                    PhotoUtils.cropImageUri(null, this, photoUri, cropImageUri, aspectX, aspectY, width, height, PictureDialogFragment.PHONE_CROP,false)
                }
            }
            //裁剪返回
            PHONE_CROP->{
                // The cropped file's path is reported, not the original photo.
                photoPathListener?.picturePhotoPath(cropImagePath!!)
            }
        }
    }

    fun setPicturePhotoPathLinstener(listener: (String) -> Unit){
        // Wraps the lambda so the sheet dismisses itself before the caller gets the path. If this
        // was never called, results are silently dropped.
        photoPathListener= object : OnPicturePhotoPathListener{
            override fun picturePhotoPath(photoPath: String) {
                dismissAllowingStateLoss()
                listener(photoPath)
            }
        }
    }

    interface OnPicturePhotoPathListener{
        fun picturePhotoPath(photoPath: String)
    }

    companion object{
        /**
         * Request codes for the gallery, camera and crop results. onActivityResult tells the three
         * returns apart by these values.
         */
        const val PICK_PHOTO = 603
        const val TAKE_PHOTO = 604
        const val PHONE_CROP = 605
    }
}
