/*
 * Lets a user reset their password with a phone number, an SMS code and a new password. getCode
 * checks the phone number and requests a code. When the server accepts, a 60-second countdown
 * keeps the code button disabled. The action button checks all three fields and sends the reset
 * request. Each button is disabled while its request runs and is enabled again on error, or for
 * the code button when the countdown ends. A successful reset closes the screen.
 */
package com.calrador.user.ui.user

import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.md5
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_reset.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class ResetPwdActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_reset
    }

    /**
     * The checks run in order (phone, code, password) and stop at the first failure with a toast.
     */
    override fun initClick() {
        tv_get_code.onClick { getCode() }

        btn_action.onClick {
            val phone = et_phone.text!!.toString()
            if (!phone.isValidPhone()) {
                toast("请输入正确的手机号")
                return@onClick
            }
            val code = et_code.text!!.toString()
            if (code.length != 6) {
                toast("请输入六位验证码")
                return@onClick
            }
            val pwd = et_pwd.text!!.toString()
            // The code must be exactly six characters, while the password is checked only for a
            // minimum length of 6.
            if (pwd.length < 6) {
                toast("请输入6-18位密码")
                return@onClick
            }
            // Disabling the button before the request blocks repeated taps from sending duplicate
            // resets. Only onError enables it again.
            btn_action.isEnabled = false
            // The password is sent as its MD5 hash, not as typed.
            HttpManager.resetPwd(
                phone,
                pwd.md5(),
                code
            )
                .defaultScheduler()
                .subscribe(object :
                    ResultDataSubscriber<JsonObject>(this@ResetPwdActivity) {
                    override fun onSuccess(
                        msg: String?,
                        data: JsonObject?
                    ) {
                        finish()
                        toast("密码重置成功")
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(
                        code: Int,
                        msg: String
                    ) {
                        super.onError(code, msg)
                        // Enabling the button again lets the user correct the input and retry.
                        btn_action.isEnabled = true
                        dismissDialog()
                    }
                })
        }
    }

    override fun initView() {
        title = "重置密码"
    }

    /**
     * The timer is built lazily on first use and shared by getCode and onDestroy.
     */
    private val timer by lazy {
        object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                tv_get_code.text = "再次获取"
                tv_get_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59,400 ms remaining shows "59s".
                tv_get_code.text = String.format("%ds", millisUntilFinished / 1000)
            }
        }
    }

    private fun getCode() {
        val phone = et_phone.text!!.toString()
        if (!phone.isValidPhone()) {
            toast("请输入正确的手机号")
            return
        }
        // The button stays disabled until the request fails or the countdown finishes, which stops
        // repeat requests meanwhile.
        tv_get_code.isEnabled = false
        HttpManager.sendSms(phone, 3)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this@ResetPwdActivity) {

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onSuccess(msg: String?, `object`: String?) {
                    toast("发送成功")
                    // The countdown starts only after a successful send, so a failed send does not
                    // lock the button for a minute.
                    timer.start()
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    tv_get_code.isEnabled = true
                    dismissDialog()
                }
            })
    }

    override fun onDestroy() {
        // Cancelling stops any pending ticks from updating this activity's views after it is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }
}
