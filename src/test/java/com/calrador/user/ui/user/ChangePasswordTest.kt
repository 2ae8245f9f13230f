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
import com.calrador.user.ui.mine.SettingActivity
import com.calrador.user.ui.mine.UpdatePwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    @Before
    fun startServer() {
        TestServer.start()
        loggedOut()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    /** The customer logged in, on the change-password screen opened from the settings. */
    private fun changeScreen(phone: String): UpdatePwdActivity {
        val user = newCustomer(phone, "oldpass".md5())
        SPUtils.instance().put("userId", user["id"].asInt).put("userPhone", phone).apply()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click(R.id.tv_update_pwd)
        return Robolectric.buildActivity(UpdatePwdActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    @Test
    fun changePasswordThenLogInWithIt() {
        val screen = changeScreen("13500000011")
        screen.type(R.id.et_phone, "13500000011")
        screen.click(R.id.tv_get_code)
        waitForToast("发送成功")
        assertEquals("请输入六位验证码", screen.findViewById<EditText>(R.id.et_code).hint.toString())
        screen.type(R.id.et_code, issuedCode("13500000011", 3))
        screen.type(R.id.et_pwd, "newpass")
        screen.type(R.id.et_pwd_repeat, "newpass")
        screen.click(R.id.tv_action)
        waitForToast("密码修改成功")
        assertTrue(screen.isFinishing)

        loggedOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tv_change_way)
        login.type(R.id.et_phone, "13500000011")
        login.type(R.id.et_pwd, "newpass")
        login.findViewById<CheckedTextView>(R.id.tv_check).performClick()
        login.findViewById<Button>(R.id.btn_action).performClick()
        waitForToast("登录成功")
    }

    @Test
    fun changeRefusesOtherPhoneWrongCodeAndMismatch() {
        val screen = changeScreen("13500000012")
        screen.type(R.id.et_phone, "13500000013")
        screen.click(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.et_phone, "13500000012")
        screen.type(R.id.et_code, "000000")
        screen.type(R.id.et_pwd, "newpass")
        screen.type(R.id.et_pwd_repeat, "newpas")
        screen.click(R.id.tv_action)
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.et_pwd_repeat, "newpass")
        screen.click(R.id.tv_action)
        waitForToast("验证码错误")
        assertEquals("oldpass".md5(), TestServer.server.store.find("users", SPUtils.instance().getInt("userId"))["password"].asString)
    }
}
