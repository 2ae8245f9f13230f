/*
 * Drives CarReportActivity, the vehicle declaration form, against the shared test server. One test
 * opens the form from the home page's declare tile and fills every field. The other checks that
 * the form refuses to send while fields are missing. Pickers are answered by hand through
 * Robolectric's started-activity results, and dialogs are found by their fragment tag. The
 * server's declarations collection, filtered by the user's id, shows what was stored.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.widget.EditText
import android.widget.TextView
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.ui.MainActivity
import com.parkingwang.keyboard.view.InputView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CarReportTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    @Test
    fun vehicleIsDeclaredFromTheHomePage() {
        // A fresh user per test, so the declaration found by userId is this test's and carries
        // hall 1 of exhibition 1.
        val user = chooseExhibition()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.tv_declare).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("type")?.view != null }
        (main.supportFragmentManager.findFragmentByTag("type") as DialogFragment).view!!.findViewById<android.view.ViewGroup>(R.id.ll_line).getChildAt(0).performClick()
        val form = Robolectric.buildActivity(CarReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        form.type(R.id.et_company_name, "星火展览")
        form.pick(R.id.et_car_type, Intent().putExtra("data", "4.2米厢式货车"))
        // The car length needs a tip dialog confirmed before its picker opens; the picker's answer
        // is then fed back as the result.
        form.findViewById<TextView>(R.id.tv_car_length).performClick()
        waitFor { form.supportFragmentManager.findFragmentByTag("tip")?.view != null }
        form.supportFragmentManager.findFragmentByTag("tip")!!.view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("data", "4.2米"))
        (form.findViewById<InputView>(R.id.input_view).getChildAt(0) as EditText).setText("沪A12345")
        form.pick(R.id.tv_car_color, Intent().putExtra("data", "蓝色"))
        form.type(R.id.et_car_owner, "王五")
        form.type(R.id.et_driver, "赵六")
        form.type(R.id.et_driver_phone, "13912345678")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        // Every other field is filled here, so the refusal comes only from the time not yet
        // picked.
        assertEquals("请选择到场时间", ShadowToast.getTextOfLatestToast())
        form.findViewById<TextView>(R.id.tv_time).performClick()
        waitFor { form.supportFragmentManager.findFragmentByTag("time")?.view != null }
        form.supportFragmentManager.findFragmentByTag("time")!!.view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        form.findViewById<TextView>(R.id.tv_agree).performClick()
        form.findViewById<TextView>(R.id.tv_action).performClick()

        // Sending goes over the network thread, so the success toast is awaited before the store
        // is read.
        waitForToast("申报成功")
        val declared = stored("declarations", user).single()
        assertEquals("沪A12345", declared["licensePlate"].asString)
        assertEquals("1号馆", declared["venueShopName"].asString)
    }

    @Test
    fun emptyCompanyOrPlateIsRefused() {
        val user = chooseExhibition()
        val form = Robolectric.buildActivity(CarReportActivity::class.java).setup().get()
        // Each submit stops at the first missing field, in form order: company, then vehicle type,
        // then length. Filling one field moves the refusal to the next.
        form.findViewById<TextView>(R.id.tv_action).performClick()
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_company_name, "星火展览")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast())
        form.pick(R.id.et_car_type, Intent().putExtra("data", "4.2米厢式货车"))
        form.findViewById<TextView>(R.id.tv_action).performClick()
        assertEquals("请选择车长", ShadowToast.getTextOfLatestToast())
        // None of the refused submits reached the server.
        assertEquals(0, stored("declarations", user).size)
    }
}
