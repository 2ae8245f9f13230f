/*
 * Drives the settings screen: it shows the version text and the current cache size, and turns each
 * row into an action. The actions are web pages, clearing the cache, a version check, changing the
 * password and logging out. The version check fetches an ApkVersion and compares it with the
 * hard-coded "2.2" through compareVersion. A newer version is stored in Preferences under
 * "versionCode", and the user is offered a download through DownloadService. On each onCreate the
 * stored value is compared again to show or hide the new-version marker. Work that calls
 * showDialog calls dismissDialog on both its success and error paths.
 */
package com.garbenor.calrador.salesman.ui.mine.setting

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.activity.WebViewActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible

import com.garbenor.download.service.DownloadService
import com.garbenor.download.utils.Preferences
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.ApkVersion
import com.garbenor.calrador.salesman.http.ApiService
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.service.ImRongHelper
import com.garbenor.calrador.salesman.ui.account.ModifyPasswordActivity
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.DataCache
import com.garbenor.calrador.salesman.utils.UIUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class SettingActivity : TitleActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statff_setting)
        val tvVersion: TextView = findViewById(R.id.tv_version)
        tvVersion.text = "2.2"

        // If measuring the cache throws, the count text stays as the layout left it and the error
        // is only printed.
        try {
            val tvCacheCount: TextView = findViewById(R.id.tv_cache_count)
            val cacheSize = DataCache.calculateCacheSize(this)
            tvCacheCount.text = cacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            startActivity<WebViewActivity>("title" to "关于纵连", "type" to 2, "url" to ApiService.WEB_PAGE + 6)
        }

        //用户协议
        findViewById<LinearLayout>(R.id.ll_user_protocol).setOnClickListener {
            startActivity<WebViewActivity>("title" to "用户协议", "type" to 2, "url" to ApiService.WEB_PAGE + 1)
        }
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            UIUtils.showDialog(this@SettingActivity, null, "您确定要清除缓存吗？", "取消", "确定", null, DialogInterface.OnClickListener { dialog, which ->
                clearCache()
            })
        }

        findViewById<LinearLayout>(R.id.ll_version_update).setOnClickListener {
            showDialog()
            // The subscriber's isShowToast returns true, and onError runs the base handling before
            // dismissing the progress dialog.
            HttpManager.checkVersion().defaultScheduler().subscribe(object : ResultDataSubscriber<ApkVersion>(this@SettingActivity) {
                override fun isShowToast(): Boolean {
                    return true
                }
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }

                override fun onSuccess(msg: String?, data: ApkVersion?) {
                    data?.let {apkVersion ->
                        if (compareVersion(apkVersion.version!!, "2.2") > 0) {
                            // Storing the newer version is what makes the new-version marker
                            // visible the next time this screen is created.
                            Preferences.saveString("versionCode", apkVersion.version)
                            UIUtils.showDialog(this@SettingActivity
                                    , "有最新版本 V " + apkVersion.version,
                                    "更新内容\n" + apkVersion.content + " \n 是否更新？",
                                    "以后再说",
                                    "立即更新",
                                    null,
                                    DialogInterface.OnClickListener { dialog, which ->
                                        downLoadApk(apkVersion.url!!)
                                        Toast.makeText(this@SettingActivity, "已加入下载队列", Toast.LENGTH_SHORT).show()
                                    })
                        } else {
                            Toast.makeText(this@SettingActivity, "暂无新版本", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // This runs even when data is null, so the progress dialog is closed for every
                    // successful response.
                    dismissDialog()
                }
            })
        }
        findViewById<LinearLayout>(R.id.ll_modify_password).setOnClickListener {
            startActivity<ModifyPasswordActivity>("firstLogin" to false)
        }

        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            CustomDialog.Builder(this@SettingActivity)
                .setTitle("退出登录")
                .setMessage("确定要退出登录?")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                })
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    ImRongHelper.getInstance().loginOut(this@SettingActivity)
                })
                .create().show(supportFragmentManager)

        }

        // When nothing has been saved, the default "0" compares below "2.2" (0 < 2), so the marker
        // is hidden.
        val versionCode =  Preferences.getString("versionCode", "0")
        if (compareVersion(versionCode, "2.2") > 0){
            findViewById<TextView>(R.id.new_version).visible()
        }else{
            findViewById<TextView>(R.id.new_version).gone()
        }
    }

    fun clearCache() {
        showDialog()
        // Clearing and re-measuring run on the io scheduler, and the new size is delivered on the
        // main thread. On error only the dialog is dismissed, so the old count stays on screen.
        Observable.fromCallable {
            DataCache.clearCacheData(this@SettingActivity)
            val cacheSize = DataCache.calculateCacheSize(this@SettingActivity)
            cacheSize
        }.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cacheText ->
                findViewById<TextView>(R.id.tv_cache_count).text = cacheText
                dismissDialog()
            }, {err ->
                dismissDialog()
            })
    }

    fun downLoadApk(url: String) {
        // The service is started with the download url and a type of 3.
        val service = Intent(this@SettingActivity, DownloadService::class.java)
        service.putExtra("url", url)
        service.putExtra("type", 3)
        startService(service)
    }

    /**
     * Compares dotted version strings segment by segment as integers and returns negative, zero or
     * positive. A missing or non-numeric segment counts as 0, so "2.2" equals "2.2.0", and "2.x"
     * equals "2".
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first differing segment decides the result, so later segments are never
            // examined.
            if (x != y) return x.compareTo(y)
        }
        // Zero means every segment matched after padding the shorter version with zeros.
        return 0
    }

}
