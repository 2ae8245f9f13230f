package com.garbenor.calrador.salesman.jpush

import android.content.Intent
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.calrador.salesman.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyReceiverTest {

    @Test
    fun aTappedNotificationOpensTheMainScreenOfTheUsersPart() {
        val app = RuntimeEnvironment.getApplication()
        for ((userType, screen) in listOf(1 to "com.calrador.user.ui.MainActivity", 2 to MainActivity::class.java.name)) {
            SPUtils.instance().put("userType", userType).apply()
            MyReceiver().onReceive(app, Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 1))
            val started = shadowOf(app).nextStartedActivity
            assertEquals(screen, app.packageManager.resolveActivity(started, 0).activityInfo.name)
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }
}
