/*
 * Shows the signed-in user's profile from the cached AppConfig.instance.user and lets them change
 * the avatar. onResume rebuilds every field through initData. Tapping the head row asks for camera
 * and storage permissions, then opens a picture dialog. The chosen file is previewed, uploaded
 * through UploadFileUtils, and its returned URL is saved with HttpManager.updateImgUrl. The
 * loading dialog opened in uploadPic is closed on each failure and success path.
 */
package com.garbenor.calrador.salesman.ui.mine.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.http.UploadFileUtils
import com.garbenor.calrador.salesman.ui.dialog.PictureDialogFragment
import com.garbenor.calrador.salesman.utils.AppConfig
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

/**
 * 个人信息
 **/
class UserInfoActivity : TitleActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        findViewById<LinearLayout>(R.id.ll_mobile).setOnClickListener {
            startActivity<MobilePhoneActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_emil).setOnClickListener {
            startActivity<EmailActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_head).setOnClickListener {
            RxPermissions(this@UserInfoActivity)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    // The flag is true only when both permissions are granted; otherwise the tap
                    // does nothing.
                    if (it) {
                        val dialog = PictureDialogFragment()
                        // The dialog receives a crop flag and a 300 by 300 size as arguments.
                        dialog.arguments = bundleOf("isCrop" to true, "width" to 300, "height" to 300)
                        dialog.show(supportFragmentManager, "pictureDialogFragment")
                        // The local file is previewed right away, before the upload finishes, so
                        // the old avatar can be replaced on screen even if the upload later fails.
                        dialog.setPicturePhotoPathLinstener { path ->
                            findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI("file://$path")
                            uploadPic(path)
                        }
                    }
                }
        }
    }

    /**
     * Runs initData on every return to this screen, so the views show whatever the cached user
     * holds at that moment.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    fun initData() {
        val user = AppConfig.instance.user

        findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(user.imgUrl)
        findViewById<TextView>(R.id.tv_name_1).text = user.name
        findViewById<TextView>(R.id.tv_work_number).text = user.jobNumber
        findViewById<TextView>(R.id.tv_department).text = user.departmentName
        findViewById<TextView>(R.id.tv_job).text = user.postNames
        findViewById<TextView>(R.id.tv_emil).text = user.mailbox
        // Needed because initData runs on every resume and after each avatar update; without it,
        // phone rows would pile up.
        findViewById<LinearLayout>(R.id.ll_mobile_list).removeAllViews()
        // A null or empty list gets one clickable placeholder row with only a label, and the
        // method returns before the loop.
        if (user.phoneList.isNullOrEmpty()) {
            val inflate = layoutInflater.inflate(R.layout.item_phone_layout, findViewById(R.id.ll_mobile_list), false)
            val tvMobileLabel = inflate.findViewById<TextView>(R.id.tv_mobile_label)
            val ivMode = inflate.findViewById<ImageView>(R.id.iv_more)
            tvMobileLabel.text = "手机号"
            ivMode.visible()
            inflate.setOnClickListener {
                startActivity<MobilePhoneActivity>()
            }
            findViewById<LinearLayout>(R.id.ll_mobile_list).addView(inflate)
            return
        }
        user.phoneList?.forEachIndexed { index, it ->
            val inflate = layoutInflater.inflate(R.layout.item_phone_layout, findViewById(R.id.ll_mobile_list), false)
            val tvMobile = inflate.findViewById<TextView>(R.id.tv_mobile)
            val ivMode = inflate.findViewById<ImageView>(R.id.iv_more)
            val tvMobileLabel = inflate.findViewById<TextView>(R.id.tv_mobile_label)

            // Only the first row is clickable and shows the arrow. Later rows append their index
            // to the label, so the third phone (index 2) ends with 2. invisible rather than gone
            // keeps the row widths aligned.
            if (index == 0) {
                tvMobileLabel.text = "手机号"
                ivMode.visible()
                inflate.setOnClickListener {
                    startActivity<MobilePhoneActivity>()
                }
            } else {
                tvMobileLabel.text = "手机号${index}"
                ivMode.invisible()
            }
            tvMobile.text = it.phone
            findViewById<LinearLayout>(R.id.ll_mobile_list).addView(inflate)
        }
    }

    /**
     * On a null or empty URL list, this shows a toast and closes the dialog here. Otherwise only
     * the first URL is used, and updateImgUrl closes the dialog.
     */
    fun uploadPic(path: String) {
        showDialog()
        UploadFileUtils(
            this,
            arrayListOf(path)
        ) { imgList ->
            if (imgList == null || imgList.isEmpty()) {
                Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show()
                dismissDialog()
            } else {
                updateImgUrl(imgList[0])
            }
        }
    }

    private fun updateImgUrl(imgUrl: String) {
        HttpManager.updateImgUrl(imgUrl)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(imgUrl)
                    // The cached user is updated so that later initData calls, which load the
                    // avatar from user.imgUrl, keep the new picture.
                    AppConfig.instance.user.imgUrl = imgUrl
                    initData()
                    this@UserInfoActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                // Super handles the error first, and the loading dialog is then closed so it does
                // not stay on screen after a failed save.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    this@UserInfoActivity.dismissDialog()
                }
            })
    }
}
