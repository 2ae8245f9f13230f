/*
 * Lets the logged-in user change their password with an SMS code. Both buttons accept only the
 * phone number stored under "userPhone". getCode asks for a code and starts a 60-second countdown
 * on its button. The action button checks the code, the password and its confirmation, then sends
 * the user id, the md5 of the new password and the code to modifyPwd. Each button is disabled
 * while its request runs and re-enabled on error, and the countdown is cancelled in onDestroy.
 */
package com.calrador.user.ui.mine

import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.md5
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.acitivty_update_pwd.*
import org.jetbrains.anko.toast

class UpdatePwdActivity : TransparentStatusBarActivity() {

    // Countdown shown on the "get code" button before another code can be requested.
    private val timer: CountDownTimer by lazy {
        // Runs 60 000 ms in 1 000 ms ticks, and the integer division truncates, so
        // millisUntilFinished 42 300 shows "42s".
        object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.text = "${String.format("%ds", millisUntilFinished / 1000)}"
            }

            /**
             * Re-enables the button that getCode disabled once the full minute has passed.
             */
            override fun onFinish() {
                tv_get_code.text = "再次获取"
                tv_get_code.isEnabled = true
            }
        }
    }

    /**
     * The getter is named spUserId on the JVM; the value is read from SPUtils on first access and
     * then kept for the activity's lifetime.
     */
    @get:JvmName("spUserId")
    val userId by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView() = R.layout.acitivty_update_pwd

    override fun initClick() {
        tv_get_code.setOnClickListener { getCode() }
        tv_action.setOnClickListener {
            // Only the phone number stored for the logged-in user is accepted.
            val phone = et_phone.text.toString()
            if (phone != SPUtils.instance().getString("userPhone") || !phone.isValidPhone()) {
                toast("请输入正确的手机号")
                return@setOnClickListener
            }
            val code = et_code.text.toString()
            // The length must be exactly six, so a five- or seven-character code stops here.
            if (code.length != 6) {
                toast("请输入六位验证码")
                return@setOnClickListener
            }
            val pwd = et_pwd.text.toString()
            // Only the six-character minimum is enforced here.
            if (pwd.length < 6) {
                toast("请输入6-18位密码")
                return@setOnClickListener
            }
            val repeatPwd = et_pwd_repeat.text.toString()
            if (repeatPwd != pwd) {
                toast("两次密码不一致，请重新输入")
                return@setOnClickListener
            }
            // Disabled so repeated taps cannot send a second request; onError turns it back on,
            // and onSuccess closes the activity.
            tv_action.isEnabled = false
            // The password goes out as its md5 hash, not as typed.
            HttpManager.modifyPwd(userId, pwd.md5(), code).defaultScheduler().subscribe(object :
                ResultDataSubscriber<JsonObject>(this@UpdatePwdActivity) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    finish()
                    toast("密码修改成功")
                    dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    tv_action.isEnabled = true
                    dismissDialog()
                }
            })
        }
    }

    private fun getCode() {
        val phone = et_phone.text.toString()
        if (phone != SPUtils.instance().getString("userPhone") || !phone.isValidPhone()) {
            toast("请输入正确的手机号")
            return
        }
        // The countdown starts before the request is sent, so after a failure onError re-enables
        // the button while the timer keeps rewriting its label.
        timer.start()
        tv_get_code.isEnabled = false
        HttpManager.sendSms(phone, 3).defaultScheduler().subscribe(object :
            ResultDataSubscriber<String>(this) {
            override fun onSuccess(msg: String?, data: String?) {
                toast("发送成功")
                dismissDialog()
            }

            override fun isShowToast() = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                tv_get_code.isEnabled = true
                dismissDialog()
            }
        })
    }

    override fun initView() {
        setTitle("修改密码")
    }

    override fun onDestroy() {
        // Stops further ticks from writing to the view after the activity is destroyed.
        timer.cancel()
        super.onDestroy()
    }
}
