/*
 * Runs a screen where a six-digit SMS code is typed one digit per box and then used to log in.
 * initView puts the six boxes into codeEts in order and starts the 60-second resend countdown.
 * initClick attaches listeners only to boxes already in codeEts, so codeEts must be filled before
 * it runs. The listeners share cursorIndex and code to track the current box and the digits typed
 * so far. The sixth digit sends the login request, and a successful login stores the user's id and
 * phone and opens MainActivity.
 */
package com.calrador.user.ui.user

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity

import java.util.Random

import kotlinx.android.synthetic.main.activity_verify_code.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class VerifyCodeActivity : TransparentStatusBarActivity() {
    /**
     * Index into codeEts of the box that takes the next digit; the watcher only increments it
     * below 5 and only decrements it above 0, so it stays within 0..5.
     */
    var cursorIndex = 0
    val codeEts: ArrayList<EditText> = ArrayList()
    /**
     * Gets one character per filled box and loses its last character whenever a box is cleared.
     */
    var code: StringBuffer = StringBuffer()
    /**
     * Read lazily from the "phone" intent extra and passed to both the SMS request and the login
     * request.
     */
    private val phone by lazy {
        intent.getStringExtra("phone")
    }
    private val timer by lazy {
        // Counts down 60000 ms in 1000 ms ticks; onTick shows whole seconds, so 59999 ms left
        // reads "59s".
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_get_code.text = "重新获取短信验证码"
                tv_get_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.text = String.format("%ds", millisUntilFinished / 1000)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_verify_code
    }

    override fun onDestroy() {
        // Cancelled here so that no tick or finish callback writes to the views after the screen
        // is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun initClick() {
        tv_get_code.onClick {
            // Stays disabled until the send fails or the countdown finishes, which blocks repeated
            // SMS requests.
            tv_get_code.isEnabled = false
            HttpManager.sendSms(phone, 1).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this@VerifyCodeActivity) {
                override fun onSuccess(msg: String?, data: String?) {
                    // The countdown restarts only once the server reports that the SMS was sent.
                    timer.start()
                    toast("发送成功")
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Re-enabled at once so that a failed send can be retried without waiting.
                    tv_get_code.isEnabled = true
                    dismissDialog()
                }
            })
        }
        codeEts.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A typed digit advances to the next box; the sixth one submits the code
                    if (s != null && s.isNotEmpty()) {
                        // Appends the box's whole text, so code stays aligned with the boxes only
                        // while each box holds one character.
                        code.append(s)
                        // With five digits already entered, cursorIndex is 5, so this digit
                        // completes a six-character code and submits it.
                        if (cursorIndex == 5) {
                            HttpManager.login(phone, code.toString(), 2).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@VerifyCodeActivity) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    data?.apply {
                                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                                .hideSoftInputFromWindow(codeEts[cursorIndex].windowToken, 0)
                                        toast("登录成功")
                                        // The push alias is "u" followed by the user id, so id 42
                                        // gives "u42"; the sequence number passed is random.
                                        JPushInterface.setAlias(this@VerifyCodeActivity, Random().nextInt(), "u${data.optInt("id")}")
                                        SPUtils.instance().put("userType", 1).apply()
                                        SPUtils.instance().put("userId", data.optInt("id")).apply()
                                        SPUtils.instance().put("userPhone", data.optString("phone")).apply()

                                        startActivity<MainActivity>()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return true
                                }

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    // Clearing every box runs each watcher's empty-text branch,
                                    // which trims code and moves cursorIndex back.
                                    codeEts.forEach {
                                        it.setText("")
                                    }
                                    dismissDialog()
                                }
                            })

                        } else {
                            // Moves to the next box so that the following digit lands there.
                            cursorIndex++
                            codeEts[cursorIndex].requestFocus()
                        }
                    } else {
                        // Empty text means the box was cleared, so the digit it held is dropped
                        // from the end of code.
                        code.deleteCharAt(code.length - 1)
                        if (cursorIndex != 0) {
                            cursorIndex--
                            codeEts[cursorIndex].requestFocus()
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // Delete pressed in an empty box changes no text, so on key release the previous box
            // is cleared instead, and its watcher steps cursorIndex back.
            it.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (cursorIndex != 0) {
                            codeEts[cursorIndex - 1].setText("")
                        }
                    }
                }
                // Returning false lets the key event continue to the default handling.
                false
            }

            // Tapping any box sends focus back to the box at cursorIndex, so digits are always
            // entered in order, and forces the keyboard open.
            it.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    codeEts[cursorIndex].requestFocus()
                    ((getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(codeEts[cursorIndex], InputMethodManager.SHOW_FORCED))
                }
            }
        }
    }

    override fun initView() {
        titleBar.showLeft(false)
        // The order of these adds sets each box's index, which cursorIndex and the sixth-digit
        // check depend on.
        codeEts.add(et_1)
        codeEts.add(et_2)
        codeEts.add(et_3)
        codeEts.add(et_4)
        codeEts.add(et_5)
        codeEts.add(et_6)
        // The countdown starts as soon as the screen opens; onFinish is what enables the resend
        // button again.
        timer.start()
    }
}
