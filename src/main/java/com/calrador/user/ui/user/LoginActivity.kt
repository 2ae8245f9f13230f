/*
 * Runs the user sign-in screen, which offers phone-and-password login, a request for an SMS code,
 * and third-party login through WeChat, QQ or Alipay. WeChat and QQ results come back through the
 * UMAuthListener methods this activity implements. Alipay runs an AuthTask on a worker thread and
 * posts its result map to mHandler. Each login that succeeds here stores userType 1, userId and
 * userPhone in SPUtils and then finishes the activity; only the password path also sets a JPush
 * alias. The agreement checkbox tv_check must be checked before any of these routes will start.
 */
package com.calrador.user.ui.user

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.md5
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.visible
import com.alipay.sdk.app.AuthTask
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.account.StaffLoginActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.utils.AuthResult
import java.util.Random
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : TransparentStatusBarActivity(), UMAuthListener {
    /**
     * Created without an explicit Looper, so it uses the thread that constructs the activity,
     * which is the main thread. The Alipay worker thread sends what=1 here so the network call and
     * the toasts run on that thread. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    val mHandler = Handler(Handler.Callback {
        Log.e("mmp", "${it?.what}")
        if (it?.what == 1) {
            // This cast is unchecked; the only sender is the iv_ali thread, which puts the Map
            // returned by authV2 into obj.
            val map = it.obj as Map<String, String>
            val authResult = AuthResult(map, true)
            val resultStatus = authResult.resultStatus
            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                Log.e("ALiLoginActivity", "授权成功")
                // Unlike the WeChat/QQ path, this call sends an empty name and icon, uses the
                // Alipay open id (or "" when null) as the uid, uses type 3, and adds the auth code
                // as a fifth argument.
                HttpManager.thirdLogin("", "", authResult.alipayOpenId ?: "", 3, authResult.authCode).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this as RequestHelper) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        val json = data
                        if (json != null) {
                            // This is the same session write as the other two success handlers.
                            // When data is null nothing is stored and the activity stays open, but
                            // the dialog is still dismissed.
                            SPUtils.instance().put("userType", 1).apply()
                            SPUtils.instance().put("userId", json.optInt("id")).apply()
                            SPUtils.instance().put("userPhone", json.optString("phone")).apply()
                            Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                            this@LoginActivity.finish()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
            } else {
                // 其他状态值则为授权失败
                Log.e("ALiLoginActivity", "授权失败")
                Toast.makeText(this@LoginActivity, "授权失败", Toast.LENGTH_SHORT).show()
            }
        }
        false
    })

    override fun onStart(platform: SHARE_MEDIA?) {
        Log.e("mmp", "开始了")

    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        Log.e("mmp", "完成了")
        // The login type comes from the platform: QQ gives 4, WEIXIN gives 2, and anything else
        // gives 3. Name, iconurl and uid are read from the UMeng map, and each one falls back to
        // "" when the map or the key is missing.
        HttpManager.thirdLogin(data?.get("name") ?: "", data?.get("iconurl") ?: "", data?.get("uid") ?: "", if (platform == SHARE_MEDIA.QQ) 4 else if (platform == SHARE_MEDIA.WEIXIN) 2 else 3).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this as RequestHelper) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                val json = data
                if (json != null) {
                    SPUtils.instance().put("userType", 1).apply()
                    SPUtils.instance().put("userId", json.optInt("id")).apply()
                    SPUtils.instance().put("userPhone", json.optString("phone")).apply()
                    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                    this@LoginActivity.finish()
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true
            // Nothing needs re-enabling here, because the WeChat/QQ buttons are never disabled
            // while a request is running.
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                dismissDialog()
            }
        })
    }

    /**
     * A cancel is only logged, so the user stays on the screen with no message.
     */
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        Log.e("mmp", "取消了")
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
        Log.e("mmp", "失败了")
        // When error or its message is null, the template prints the text "null".
        Toast.makeText(this, "登录失败 原因：${error?.message}", Toast.LENGTH_SHORT).show()
    }

    override fun setContentView(): Int = R.layout.activity_login
    override fun initClick() {
        tv_change_way.onClick {
            // The label of tv_change_way is the mode flag. When it reads "账号密码登录", the screen is
            // in SMS mode, and a click switches it to password mode.
            if (tv_change_way.text == "账号密码登录") {
                tv_change_way.text = "验证码登录"
                et_pwd.visible()
                btn_action.text = "登录"
                tv_forget.visible()
                tv_staff_login.gone()
            } else {
                tv_change_way.text = "账号密码登录"
                et_pwd.gone()
                btn_action.text = "获取短信验证码"
                tv_forget.gone()
                tv_staff_login.visible()
            }
        }
        // The checks run in a fixed order: phone format, then the agreement, then the mode. The
        // first check that fails shows its toast and nothing else happens.
        btn_action.onClick {
            val phone = et_phone.text.toString()
            if (phone.isValidPhone()) {
                if (tv_check.isChecked) {
                    if (btn_action.text == "登录") {
                        val pwd = et_pwd.text.toString()
                        // Only the minimum length is checked. The password is sent as its md5
                        // hash, never as plain text.
                        if (pwd.length >= 6) {
                            // The button is disabled to block repeat submissions. It is turned
                            // back on in onError; on success the activity finishes.
                            btn_action.isEnabled = false
                            HttpManager.login(phone, pwd.md5(), 1).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@LoginActivity as RequestHelper) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    val json = data
                                    if (json != null) {
                                        // The alias is "u" plus the user id, so id 42 gives "u42".
                                        // The sequence number is random.
                                        JPushInterface.setAlias(this@LoginActivity, Random().nextInt(), "u${json.optInt("id")}")
                                        SPUtils.instance().put("userType", 1).apply()
                                        SPUtils.instance().put("userId", json.optInt("id")).apply()
                                        SPUtils.instance().put("userPhone", json.optString("phone")).apply()
                                        Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                                        this@LoginActivity.finish()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true
                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    btn_action.isEnabled = true
                                    dismissDialog()
                                }
                            })
                        } else {
                            Toast.makeText(this@LoginActivity, "请输入6-18位密码", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        getCode(phone)
                    }
                } else {
                    Toast.makeText(this@LoginActivity, "请阅读并同意《会展一站通用户协议》", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@LoginActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            }
        }
        tv_check.onClick {
            // The checked state is toggled by hand on each click.
            tv_check.isChecked = !tv_check.isChecked
        }
        tv_forget.onClick {
            startActivity<ResetPwdActivity>()
        }
        tv_rule.onClick {
            startActivity<H5Activity>("url" to Apis.USER_RULE, "title" to "用户协议")
        }
        tv_staff_login.onClick {
            StaffLoginActivity.start(this@LoginActivity)
        }
        // This makes UMeng authorize when fetching user info. It is set here so that it is in
        // place before the WeChat/QQ clicks call getPlatformInfo.
        UMShareAPI.get(this).setShareConfig(UMShareConfig().apply {
            isNeedAuthOnGetUserInfo(true)
        })
        iv_wx.setOnClickListener {
            if (tv_check.isChecked) {
                // The result arrives later in onComplete, onError or onCancel of this activity.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
            } else {
                Toast.makeText(this@LoginActivity, "请阅读并同意《会展一站通用户协议》", Toast.LENGTH_SHORT).show()
            }
        }
        iv_qq.setOnClickListener {
            if (tv_check.isChecked) {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this)
            } else {
                Toast.makeText(this@LoginActivity, "请阅读并同意《会展一站通用户协议》", Toast.LENGTH_SHORT).show()
            }
        }
        iv_ali.setOnClickListener {
            if (tv_check.isChecked) {
                // AuthTask.authV2 blocks until the Alipay flow returns, so it runs on a new
                // thread. Its result goes through mHandler instead of touching views here.
                Thread(Runnable {
                    // target_id is the current time in milliseconds, so each request string is
                    // different.
                    val authInfo = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=LOGIN&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=${System.currentTimeMillis()}"
                    val signMsg = urlEncode(authInfo)
                    // The request is authInfo followed by a sign parameter, which is urlEncode
                    // applied to that same text.
                    val info = "$authInfo&sign=$signMsg"

                    val authTask = AuthTask(this@LoginActivity)
                    val rst = authTask.authV2(info, true)
                    val msg = Message()
                    msg.what = 1
                    msg.obj = rst
                    mHandler.sendMessage(msg)
                }).start()
            } else {
                Toast.makeText(this@LoginActivity, "请阅读并同意《会展一站通用户协议》", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initView() {
        setTitle("会展一站通")
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.close, 0, 0, 0)
        // This adds a "注册" button on the right that opens RegisterActivity.
        titleBar.addRightButton("注册") {
            startActivity<RegisterActivity>()
        }
        // Index 0 is the button that was just added. The safe call skips the colour change if the
        // button does not exist.
        titleBar.getRightButton(0)?.setTextColorResource(R.color.colorPrimary)
    }

    /**
     * Sends the SMS code request. The code itself is entered in VerifyCodeActivity, which gets the
     * phone number. The button stays disabled while the request runs and is turned back on when it
     * succeeds or fails.
     */
    fun getCode(phone: String) {
        btn_action.isEnabled = false
        HttpManager.sendSms(phone, 1).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this as RequestHelper) {
            override fun onSuccess(msg: String?, data: String?) {
                startActivity<VerifyCodeActivity>("phone" to phone)
                Toast.makeText(this@LoginActivity, "发送成功", Toast.LENGTH_SHORT).show()
                btn_action.isEnabled = true
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                btn_action.isEnabled = true
                dismissDialog()
            }
        })
    }

    /**
     * url编码
     */
    fun urlEncode(url: String): String {
        // Uri.encode leaves letters, digits and "_-!.~'()*" unchanged, plus every character in the
        // allowed string. Because = and & are allowed, the key=value pairs stay readable, and
        // because % is allowed, an existing %XX is not encoded twice. For example, "a=b c" becomes
        // "a=b%20c".
        return Uri.encode(url, "-![.:/,%?&=]")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMeng needs this forwarded result to finish the WeChat/QQ authorization and call the
        // listener methods above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
