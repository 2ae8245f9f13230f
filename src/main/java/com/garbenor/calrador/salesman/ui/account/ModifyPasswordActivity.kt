/*
 * Lets the user set a new password: the confirm button checks the two fields, hashes the password
 * with MD5 and sends it through HttpManager, with a dialog shown until the call ends. The
 * firstLogin extra, read once, changes three things: a skip button that opens MainActivity,
 * opening MainActivity after success, and needing two back presses to leave.
 */
package com.garbenor.calrador.salesman.ui.account

import android.os.Bundle
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.MainActivity
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.file.MD5

import kotlinx.android.synthetic.main.activity_modify_password.*
import org.jetbrains.anko.startActivity

class ModifyPasswordActivity : TitleActivity() {

    /**
     * Defaults to true when the extra is absent, so a launch without it behaves as a first login.
     */
    private val firstLogin by lazy {
        intent.getBooleanExtra("firstLogin", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        if (firstLogin){//初次登录修改密码
            titleBar.addRightButton(getString(R.string.skipe)) {
                startActivity<MainActivity>()
                finish()
            }
        }

        btn_confirm.setOnClickListener {
            //获取密码
            val password = tv_password.text.toString().trim()
            val confirmPassword = tv_confirm_password.text.toString().trim()
            if (password.isEmpty()){
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Checked after trimming, so "  12345 " counts as five characters and is rejected.
            if (password.length < 6){
                Toast.makeText(this, "输入密码不能少于六位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (confirmPassword != password){
                Toast.makeText(this, "两次输入的密码不相同", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showDialog()
            // Only the MD5 digest of the trimmed password goes to the server.
            val stringMD5 = MD5.getStringMD5(password)
            HttpManager.modifyPassword(stringMD5)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            Toast.makeText(this@ModifyPasswordActivity, "密码修改成功", Toast.LENGTH_SHORT).show()
                            if (firstLogin) startActivity<MainActivity>()
                            finish()
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        // Closes the dialog but keeps the screen open, so the user can try again.
                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
        }
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 means the first press always
     * shows it.
     */
    private var firstTime: Long = 0

    override fun onBackPressed() {
        if (!firstLogin) {
            super.onBackPressed()
        } else {
            //第一次登陆修改密码，返回需要二次点击才能退出
            val secondTime = System.currentTimeMillis()
            // Example: a press at 10000 ms shows the hint and is stored; a press at 11500 ms
            // exits, while one at 12500 ms only shows the hint again.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                firstTime = secondTime
            } else {
                super.onBackPressed()
            }
        }
    }
}
