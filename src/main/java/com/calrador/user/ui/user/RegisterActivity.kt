/*
 * Runs the registration screen: the user asks for an SMS code, enters phone, code and password,
 * agrees to the terms, and submits. initClick wires up the controls. getCode and the register
 * handler both check the phone number first, disable their own control while the request runs, and
 * re-enable it only on error. A successful code request starts the shared 60-second timer, which
 * keeps the code button disabled until onFinish, and onDestroy cancels it. A successful
 * registration stores the returned id and phone in SPUtils, sets a JPush alias and opens
 * MainActivity.
 */
package com.calrador.user.ui.user

import android.os.CountDownTimer

import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.md5
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity

import java.util.Random

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity : TransparentStatusBarActivity() {

    /**
     * Counts down 60 s in 1 s ticks. It is built lazily on the first start or cancel call.
     */
    private val timer by lazy {
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_get_code.text = "再次获取"
                tv_get_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, rounded down by integer division: 59999 ms remaining
                // displays as "59s".
                tv_get_code.text = String.format("%ds", millisUntilFinished / 1000)
            }

        }
    }

    override fun setContentView(): Int = R.layout.activity_register

    override fun initClick() {
        tv_check.onClick {
            // The submit button follows the agreement toggle, so it can only be pressed while the
            // box is checked.
            tv_check.isChecked = !tv_check.isChecked
            btn_action.isEnabled = tv_check.isChecked
        }
        tv_get_code.onClick {
            getCode()
        }
        btn_action.onClick {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                toast("请输入正确的手机号")
                return@onClick
            }

            val code = et_code.text.toString()
            // The code must be exactly six characters long. Whether they are digits is not
            // checked.
            if (code.length != 6) {
                toast("请输入六位验证码")
                return@onClick
            }

            val pwd = et_pwd.text.toString()
            if (pwd.length < 6) {
                toast("请输入6-18位密码")
                return@onClick
            }

            // Disabled so repeated taps can't send duplicate requests while one is in flight.
            // onError turns it back on.
            btn_action.isEnabled = false
            // The password is sent as its md5 result, not as the typed text.
            HttpManager.register(phone, pwd.md5(), code).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@RegisterActivity) {

                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            finish()
                            toast("注册成功")
                            // The alias is "u" followed by the returned id, so id 42 gives "u42".
                            // A random int is passed as the call's sequence number. data is
                            // asserted non-null, so a success with no data throws here.
                            JPushInterface.setAlias(this@RegisterActivity, Random().nextInt(), "u${data!!.optInt("id")}")
                            SPUtils.instance().put("userType", 1).apply()
                            SPUtils.instance().put("userId", data.optInt("id")).apply()
                            SPUtils.instance().put("userPhone", data.optString("phone")).apply()
                            startActivity<MainActivity>()
                            this@RegisterActivity.dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            btn_action.isEnabled = true
                            this@RegisterActivity.dismissDialog()
                        }
                    })
        }
        tv_rule.onClick {
            startActivity<H5Activity>("url" to Apis.USER_RULE, "title" to "用户协议")
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone = et_phone.text.toString()
        if (!phone.isValidPhone()) {
            toast("请输入正确的手机号")
            return
        }

        // Stays disabled for the whole countdown after a successful send, until onFinish
        // re-enables it.
        tv_get_code.isEnabled = false

        HttpManager.sendSms(phone, 2)
                .defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this) {
                    override fun onSuccess(msg: String?, data: String?) {
                        toast("发送成功")
                        timer.start()
                        this@RegisterActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        tv_get_code.isEnabled = true
                        this@RegisterActivity.dismissDialog()
                    }

                })
    }

    override fun initView() {
        title = "注册"
    }

    override fun onDestroy() {
        // Stops further ticks, which would otherwise keep writing to the view after the activity
        // is destroyed.
        timer.cancel()
        super.onDestroy()
    }
}
