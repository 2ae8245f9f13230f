/*
 * Builds a settings screen whose click handlers, all wired in initClick, open other activities,
 * confirm logout or cache clearing through TipDialog, and check for a newer APK. The version check
 * fetches an ApkVersion from HttpManager and compares it with the fixed string "2.2" through
 * compareVersion. A newer version is saved under the "versionCode" preference and, once the user
 * confirms, its URL is passed to DownloadService. The end of initClick reads that saved preference
 * to show or hide the new-version marker, so the marker reflects the last completed check, not a
 * live query.
 */
package com.calrador.user.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Button
import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.download.service.DownloadService
import com.garbenor.download.utils.Preferences
import com.garbenor.calrador.salesman.entity.ApkVersion
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.mine.feedback.FeedBackActivity
import com.garbenor.calrador.salesman.utils.UIUtils
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.Apis
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.user.LoginActivity
import com.calrador.user.utils.CacheCleanUtil
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.Random

class SettingActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.activity_setting
    override fun initClick() {
        findViewById<TextView>(R.id.tv_version).text = "2.2"
        findViewById<Button>(R.id.btn_action).onClick {
            TipDialog().apply {
                arguments = bundleOf("msg" to "确定要退出登录吗?")
                callback = object : TipDialog.OnClickCallback {
                    override fun onCancel() {

                    }

                    // Clears the stored userId and the push notifications, and deletes the push
                    // alias using a random sequence number. It then starts MainActivity followed
                    // by LoginActivity, so the login screen ends up on top.
                    override fun onOk() {
                        SPUtils.instance().remove("userId").apply()
                        JPushInterface.clearAllNotifications(this@SettingActivity)
                        JPushInterface.deleteAlias(this@SettingActivity, Random().nextInt())
                        startActivity<MainActivity>()
                        startActivity<LoginActivity>()
                    }
                }
            }.show(supportFragmentManager, "logout")
        }
        findViewById<TextView>(R.id.tv_rule).onClick {
            startActivity<H5Activity>("url" to Apis.USER_RULE, "title" to "用户协议")
        }
        findViewById<TextView>(R.id.tv_about).onClick {
            startActivity<H5Activity>("url" to Apis.ABOUT, "title" to "关于纵连")
        }

        findViewById<TextView>(R.id.tv_update_pwd).setOnClickListener { startActivity<UpdatePwdActivity>() }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            // Reads userId as an Int from the same store that logout clears.
            startActivity<FeedBackActivity>("type" to 2, "userId" to SPUtils.instance().getInt("userId"))
        }
        findViewById<LinearLayout>(R.id.ll_version_update).setOnClickListener {
            // The progress dialog opens before the request, and both onSuccess and onError end by
            // dismissing it.
            showDialog()
            HttpManager.checkVersion()
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<ApkVersion>(this@SettingActivity) {
                        override fun onSuccess(msg: String?, data: ApkVersion?) {
                            val entity = data
                            // A null payload shows no toast; only the dialog is dismissed.
                            if (entity != null) {
                                // Versions are compared part by part as numbers, so "2.3" counts as
                                // newer than "2.2" here.
                                if (compareVersion(entity.version!!, "2.2") > 0) {
                                    // Persisting the newer version is what lets the marker check
                                    // at the end of initClick show the badge the next time this
                                    // screen is set up.
                                    Preferences.saveString("versionCode", entity.version)
                                    UIUtils.showDialog(this@SettingActivity, "有最新版本 V ${entity.version}", "更新内容\n${entity.content} \n 是否更新？", "以后再说", "立即更新",
                                            null, DialogInterface.OnClickListener { _, _ ->
                                        downLoadApk(entity.url!!)
                                        Toast.makeText(this@SettingActivity, "已加入下载队列", Toast.LENGTH_SHORT).show()
                                    })
                                } else {
                                    Toast.makeText(this@SettingActivity, "暂无新版本", Toast.LENGTH_SHORT).show()
                                }
                            }
                            this@SettingActivity.dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            // The base subscriber's error handling runs first, and only then is
                            // the dialog closed.
                            super.onError(code, msg)
                            this@SettingActivity.dismissDialog()
                        }
                    })
        }
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            TipDialog().apply {
                arguments = bundleOf("msg" to "是否清除应用缓存?")
                callback = object : TipDialog.OnClickCallback {
                    override fun onCancel() {

                    }

                    override fun onOk() {
                        CacheCleanUtil.clearAllCache(this@SettingActivity)
                        // The label is set to a fixed zero text instead of being recalculated with
                        // getTotalCacheSize.
                        this@SettingActivity.findViewById<TextView>(R.id.tv_cache).text = "0.00K"
                    }
                }
            }.show(supportFragmentManager, "tip")
        }
        // The default "0" compares below "2.2" (0 < 2), so the marker stays hidden until a check
        // has saved a newer version.
        val versionCode = Preferences.getString("versionCode", "0")
        if (compareVersion(versionCode, "2.2") > 0) {
            findViewById<TextView>(R.id.new_version).visible()
        } else {
            findViewById<TextView>(R.id.new_version).gone()
        }
    }

    /**
     * Splits both strings on dots, treats missing parts as "0", and returns the comparison of the
     * first numeric parts that differ. For example, "2.2.1" against "2.2" matches 2 and 2, then
     * compares 1 with the padded 0 and returns a positive value, while "2.2.0" against "2.2"
     * returns 0. If any part is not an integer, as in "2.2b" or an empty string, it falls back to
     * a plain string comparison of the whole inputs.
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }.trim().toIntOrNull()
            val y = pb.getOrElse(i) { "0" }.trim().toIntOrNull()
            if (x == null || y == null) return a.compareTo(b)
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * Hands the APK URL and type 3 to DownloadService as extras; what the service does with them
     * is decided there.
     */
    private fun downLoadApk(url: String) {
        val downLoadService = Intent(this, DownloadService::class.java)
        downLoadService.putExtra("url", url)
        downLoadService.putExtra("type", 3)
        startService(downLoadService)
    }

    /**
     * Fills the cache label with the current size from CacheCleanUtil; the clear-cache
     * confirmation later overwrites it.
     */
    override fun initView() {
        setTitle("设置")
        findViewById<TextView>(R.id.tv_cache).text = CacheCleanUtil.getTotalCacheSize(this)
    }
}
