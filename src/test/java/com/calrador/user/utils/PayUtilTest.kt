package com.calrador.user.utils

import android.app.Application
import android.os.Looper
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayUtilTest {

    @Test
    fun weChatAnswersThroughTheEntryActivityToTheListeners() {
        val heard = mutableListOf<String>()
        val listener = object : PayListener {
            override fun onPaySuccess() { heard += "paid" }
            override fun onPayCancel() { heard += "cancelled" }
        }
        val app = RuntimeEnvironment.getApplication() as Application
        PayUtil.addPayListener(listener)
        PayUtil.initWeChatPay(app, "wx-app")

        PayUtil.weChatPay(PayInfo(prepayid = "prepay-1"))
        val answer = shadowOf(app).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup()

        PayUtil.weChatPay(PayInfo())
        PayUtil.unregisterApp()
        PayUtil.weChatPay(PayInfo(prepayid = "prepay-2"))
        shadowOf(Looper.getMainLooper()).idle()
        PayUtil.removePayListener(listener)
        assertEquals(listOf("cancelled", "cancelled", "cancelled"), heard)
    }
}
