package com.garbenor.calrador.salesman.ui.account

import android.content.Intent
import android.widget.EditText
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.StaffTestSupport.reset
import com.garbenor.calrador.salesman.StaffTestSupport.waitFor
import com.garbenor.calrador.salesman.ui.MainActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.file.MD5
import cn.sinata.xldutils.utils.SPUtils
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
class StaffLoginTest {

    @Before
    fun setUp() = reset()

    private fun login(account: String, password: String): StaffLoginActivity {
        val activity = Robolectric.buildActivity(StaffLoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_account).setText(account)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        return activity
    }

    private fun nextScreen(activity: android.app.Activity): Intent? {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun staffLogsInToTheStaffHome() {
        val activity = login("13900000001", "123456")

        assertEquals(MainActivity::class.java.name, nextScreen(activity)?.component?.className)
        assertEquals(1, AppConfig.instance.user.userId)
        assertEquals(1, SPUtils.instance().getInt(AppConfig.LAST_LOGIN_USER_ID))
        assertEquals(2, SPUtils.instance().getInt("userType"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLoginAsksForANewPassword() {
        val next = nextScreen(login("13900000002", "123456"))!!
        assertEquals(ModifyPasswordActivity::class.java.name, next.component?.className)

        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java, next).setup().get()
        modify.findViewById<EditText>(R.id.tv_password).setText("654321")
        modify.findViewById<EditText>(R.id.tv_confirm_password).setText("654320")
        modify.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast())

        modify.findViewById<EditText>(R.id.tv_confirm_password).setText("654321")
        modify.findViewById<android.view.View>(R.id.btn_confirm).performClick()

        assertEquals(MainActivity::class.java.name, nextScreen(modify)?.component?.className)
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        val staff = TestServer.server.store.find("staff", 2)
        assertEquals(MD5.getStringMD5("654321"), staff["password"].asString)
        assertEquals(1, staff["isFristLogin"].asInt)
        staff.addProperty("password", MD5.getStringMD5("123456"))
        staff.addProperty("isFristLogin", 0)
    }

    @Test
    fun loginChecksItsInputAndShowsARefusal() {
        mapOf(
            ("" to "123456") to "请输入用户名",
            ("1390000" to "123456") to "请输入正确的电话号码",
            ("13900000001" to "") to "请输入密码",
            ("13900000001" to "12345") to "输入密码不能少于六位"
        ).forEach { (input, tip) ->
            val activity = login(input.first, input.second)
            assertEquals(tip, ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }

        val activity = login("13900000001", "1234567")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "密码错误" })
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(0, AppConfig.instance.user.userId)
    }

    @Test
    fun userLoginSwitchesToTheCustomerApp() {
        val activity = Robolectric.buildActivity(StaffLoginActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.tv_user_login).performClick()

        val started = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        assertEquals(setOf("com.calrador.user.main", "com.calrador.user.login"), started.map { it.action }.toSet())
        assertTrue(activity.isFinishing)
    }
}
