/*
 * Staff login screen: it prefills the last phone, checks the phone and password, hashes the
 * password, sends the login request and hands the result to BtnLoginSubscriber, which does the IM
 * login and the routing. Static helpers reopen this screen in a cleared task. An optional action
 * extra makes it show a notice that the account signed in elsewhere.
 */
package com.garbenor.calrador.salesman.ui.account

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.file.MD5
import com.garbenor.calrador.salesman.viewModel.LoginViewModel

import io.reactivex.Flowable

/**
 *业务员登录
 */
class StaffLoginActivity : BaseActivity() {
    /**
     * Created lazily, on first access, and scoped to this activity.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_login)
        // This phone number is saved by BtnLoginSubscriber after a successful login.
        val phone = SPUtils.instance().getString("last_login_phone")
        findViewById<AppCompatEditText>(R.id.et_account).setText(phone)

        // Shown only when the action extra equals NEED_LOGIN; loginOut's default empty action
        // shows nothing.
        if (NEED_LOGIN == intent.getStringExtra("action"))//账号在别的设备登录了
            CustomDialog.Builder(this)
                .setMessage("您的帐号在别的设备上登录，请妥善保管好自己的密码！")
                .setPositiveButton("确定", null)
                .create()
                .show(supportFragmentManager)

        findViewById<TextView>(R.id.tv_forget_password)
            .setOnClickListener {
                // There is no reset flow; the user only sees a dialog saying to contact the
                // administrator.
                CustomDialog.Builder(this)
                    .setMessage("请联系后台管理员重置密码！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show(supportFragmentManager)
            }
    }

    fun btnLogin(view: View) {
        val et_account = findViewById<AppCompatEditText>(R.id.et_account)
        val account = et_account.text.toString().trim()
        val et_password = findViewById<AppCompatEditText>(R.id.et_password)
        val password = et_password.text.toString().trim()
        // Checks run in order and stop at the first failure, so a valid phone with password 12345
        // fails only on the six-character rule. Both inputs are trimmed first.
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show()
            return
        } else if (!account.isValidPhone()) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
            return
        }

        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
            return
        } else if (password.length < 6) {
            Toast.makeText(this, "输入密码不能少于六位", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog stays open until the subscriber closes it on error or after the IM callback.
        showDialog()
        // Only the MD5 digest is sent, never the typed password.
        val pwd= MD5.getStringMD5(password)
        val d: Flowable<ResultData<User>> = HttpManager.login(account, pwd)
        // The subscriber gets isDismissDialog false and showToast true.
        d.defaultScheduler()
            .subscribe(BtnLoginSubscriber(false, this, true, this, this, account, this))
    }

    /**
     * 切换到用户端的主页和登录页
     */
    fun userLogin(view: View) {
        try {
            // Both are implicit action intents. The first clears the task, and the login intent is
            // stacked above it, so going back from login lands on the user main page.
            val staff = Intent("com.calrador.user.main")
            val login = Intent("com.calrador.user.login")
            staff.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivities(arrayOf(staff, login))
            finish()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    companion object {
        const val NEED_LOGIN = "need_login"

        /**
         * NEW_TASK with CLEAR_TASK drops the whole back stack and also allows a non-activity
         * context.
         */
        fun loginOut(context: Context, action: String? = "") {
            val intent = Intent(context, StaffLoginActivity::class.java)
            intent.putExtra("action", action)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        /**
         * Same as loginOut but with no action extra, so no notice dialog appears.
         */
        fun start(context: Context) {
            val intent = Intent(context, StaffLoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }


}
