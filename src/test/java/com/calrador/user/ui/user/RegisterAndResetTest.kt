package com.calrador.user.ui.user

import android.app.Activity
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.md5
import com.calrador.testing.TestServer
import com.calrador.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterAndResetTest {

    @Before
    fun startServer() {
        TestServer.start()
        loggedOut()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    private fun password(phone: String) = synchronized(TestServer.server.store) {
        TestServer.server.store.list("users").map { it.asJsonObject }
            .single { it["phone"].asString == phone }["password"].asString
    }

    @Test
    fun registerWithSmsCode() {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        assertFalse(screen.findViewById<Button>(R.id.btn_action).isEnabled)
        screen.type(R.id.et_phone, "13600000001")
        screen.click(R.id.tv_get_code)
        waitForToast("发送成功")
        screen.type(R.id.et_code, issuedCode("13600000001", 2))
        screen.type(R.id.et_pwd, "secret1")
        screen.findViewById<CheckedTextView>(R.id.tv_check).performClick()
        screen.click(R.id.btn_action)

        waitForToast("注册成功")
        assertEquals("secret1".md5(), password("13600000001"))
        assertEquals("13600000001", SPUtils.instance().getString("userPhone"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun registerChecksCodeAndPhone() {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        screen.findViewById<CheckedTextView>(R.id.tv_check).performClick()
        screen.type(R.id.et_phone, "13800138000")
        screen.click(R.id.tv_get_code)
        waitForToast("该手机号已注册")

        screen.type(R.id.et_phone, "13600000002")
        screen.type(R.id.et_code, "123")
        screen.type(R.id.et_pwd, "secret1")
        screen.click(R.id.btn_action)
        assertEquals("请输入六位验证码", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.et_code, "123456")
        screen.click(R.id.btn_action)
        waitForToast("验证码错误")
        assertEquals(-1, SPUtils.instance().getInt("userId"))
    }

    @Test
    fun resetForgottenPassword() {
        newCustomer("13500000001", "oldpass".md5())
        val screen = Robolectric.buildActivity(ResetPwdActivity::class.java).setup().get()
        screen.type(R.id.et_phone, "13500000001")
        screen.click(R.id.tv_get_code)
        waitForToast("发送成功")
        screen.type(R.id.et_code, issuedCode("13500000001", 3))
        screen.type(R.id.et_pwd, "newpass")
        screen.click(R.id.btn_action)

        waitForToast("密码重置成功")
        assertEquals("newpass".md5(), password("13500000001"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun resetRefusesShortPasswordAndUnknownPhone() {
        val screen = Robolectric.buildActivity(ResetPwdActivity::class.java).setup().get()
        screen.type(R.id.et_phone, "13500000009")
        screen.type(R.id.et_code, "123456")
        screen.type(R.id.et_pwd, "12345")
        screen.click(R.id.btn_action)
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast())
        screen.click(R.id.tv_get_code)
        waitForToast("该手机号未注册")
    }
}
