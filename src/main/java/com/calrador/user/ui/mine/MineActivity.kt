/*
 * Shows the signed-in user's profile and lets the user edit each field on a child screen, then
 * writes the change back to the server. On every resume, getData fetches the profile for the
 * stored user id, fills the views and caches each field in this activity's properties. Each edit
 * changes one cached field, and updateInfo then sends all the fields together and reloads the
 * profile on success. A new avatar is compressed and uploaded first, and only then is the profile
 * updated with the returned imgUrl. Request codes 1 to 6 link each clicked view to its branch in
 * onActivityResult.
 */
package com.calrador.user.ui.mine

import android.content.Intent
import android.text.TextUtils
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivityForResult
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class MineActivity : TransparentStatusBarActivity() {

    /**
     * The id is read from SPUtils only once, on first use, so this screen does not see a later
     * change to the stored value.
     */
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }
    /**
     * These fields hold the last loaded profile, and updateInfo sends all of them in every
     * request. If one is stale or empty, an edit to another field overwrites it on the server.
     */
    var nickName: String = ""
    var imgUrl: String = ""
    var carTypeName: String = ""
    var licensePlate: String = ""
    var phone: String = ""
    var idCards: String = ""
    var address: String = ""

    override fun setContentView(): Int = R.layout.activity_mine

    override fun initClick() {
        iv_head.setOnClickListener { startActivityForResult<SelectPhotoDialog>(1) }
        tv_head.setOnClickListener { startActivityForResult<SelectPhotoDialog>(1) }
        // Name, phone, address and ID card all open NicknameActivity. The screen tells them apart
        // by the "type" extra (absent, 1, 2, 3), and this activity tells their results apart by
        // request code.
        tv_name.setOnClickListener { startActivityForResult<NicknameActivity>(2, "name" to tv_name.text.toString()) }
        // The car screen gets the two cached parts rather than the combined "type-num" text shown
        // in the view.
        tv_car.setOnClickListener { startActivityForResult<CarInfoActivity>(3, "type" to carTypeName, "num" to licensePlate) }
        tv_phone.setOnClickListener { startActivityForResult<NicknameActivity>(4, "type" to 1, "name" to tv_phone.text.toString()) }
        tv_add.setOnClickListener { startActivityForResult<NicknameActivity>(5, "type" to 2, "name" to tv_add.text.toString()) }
        tv_id_card.setOnClickListener {
            val trim = tv_id_card.text.toString()
            // the placeholder text means no ID card number has been entered yet
            val s = if (trim == "不必填") "" else trim
            startActivityForResult<NicknameActivity>(6, "type" to 3, "name" to s)
        }
    }

    override fun initView() {
        setTitle("我的")
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Runs on every resume, including the return from an edit screen, so the views are refreshed
     * after each round trip. The dialog is dismissed on both success and error.
     */
    fun getData() {
        HttpManager.userInfo(userId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                override fun onSuccess(msg: String?, data: UserInfo?) {
                    data?.run {
                        tv_name.text = nickName
                        iv_head.setImageURI(imgUrl)

                        // The car text is set only when both parts exist. Otherwise the view keeps
                        // whatever it showed before.
                        if (carTypeName != null && licensePlate != null) {
                            tv_car.text = "$carTypeName-$licensePlate"
                        }
                        tv_phone.text = phone
                        tv_add.text = address
                        // A null idCards shows the placeholder, while the cached value becomes ""
                        // through orEmpty, so updateInfo never sends the placeholder.
                        tv_id_card.text = if (idCards == null) "不必填" else idCards

                        this@MineActivity.nickName = nickName
                        this@MineActivity.imgUrl = imgUrl
                        this@MineActivity.carTypeName = carTypeName.orEmpty()
                        this@MineActivity.licensePlate = licensePlate.orEmpty()
                        this@MineActivity.phone = phone
                        this@MineActivity.idCards = idCards.orEmpty()
                        this@MineActivity.address = address
                    }

                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * Sends every cached field in one request, not just the edited one. On success, getData
     * reloads the views from the server.
     */
    fun updateInfo() {
        HttpManager.modifyUserInfo(
            userId,
            nickName,
            imgUrl,
            carTypeName,
            licensePlate,
            phone,
            idCards,
            address
        ).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    getData()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled child screen or a missing intent leaves every cached field unchanged, and
        // nothing is sent.
        if (resultCode != RESULT_OK||data==null) return
        when (requestCode) {
            // Luban writes the output to the cache directory and skips files of 200 KB or less.
            // The filter also excludes empty paths and GIF files from compression.
            1 -> Luban.with(this)
                .load(File(data.getStringExtra("path")))
                .ignoreBy(200)
                .setTargetDir(cacheDir.path)
                .filter { path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif") }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        // This dialog cannot be cancelled and stays up through compression, upload
                        // and profile update. Each branch below dismisses it.
                        showDialog(canCancel = false)
                    }

                    override fun onSuccess(file: File) {
                        HttpManager.uploadFile(file).defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this@MineActivity) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    data?.let {
                                        // imgUrl must be set before updateInfo, because the
                                        // request reads it from this property.
                                        imgUrl = it.optString("imgUrl")
                                        updateInfo()
                                        dismissDialog()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            })
                    }

                    // A failed compression only closes the dialog, and the avatar stays as it was.
                    override fun onError(e: Throwable) {
                        dismissDialog()
                    }
                })
                .launch()
            2 -> {
                nickName = data.getStringExtra("data")
                updateInfo()
            }
            3 -> {
                // The car screen returns two extras, and both are stored before the single update.
                carTypeName = data.getStringExtra("type")
                licensePlate = data.getStringExtra("num")
                updateInfo()
            }
            4 -> {
                phone = data.getStringExtra("data")
                updateInfo()
            }
            5 -> {
                address = data.getStringExtra("data")
                updateInfo()
            }
            6 -> {
                idCards = data.getStringExtra("data")
                updateInfo()
            }
        }
    }


}
