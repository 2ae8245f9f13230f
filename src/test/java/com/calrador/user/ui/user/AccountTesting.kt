package com.calrador.user.ui.user

import android.os.Looper
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** SPUtils keeps one preferences object for the whole run, so each test starts logged out. */
fun loggedOut() = SPUtils.instance().remove("userId").remove("userPhone").remove("userType").apply()

/** Runs the main looper until the condition holds (answers come on the io thread, then here). */
fun waitUntil(condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out; last toast: ${ShadowToast.getTextOfLatestToast()}")
}

fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

/** The code the server issued to the phone for the SMS type (1 login, 2 register, 3 password). */
fun issuedCode(phone: String, type: Int): String = synchronized(TestServer.server.store) {
    TestServer.server.store.list("smsCodes").map { it.asJsonObject }
        .first { it["phone"].asString == phone && it["type"].asInt == type }["code"].asString
}

/** A customer of the test's own, so no test changes another's account. */
fun newCustomer(phone: String, passwordMd5: String): JsonObject = synchronized(TestServer.server.store) {
    TestServer.server.store.insert("users", JsonObject().apply {
        addProperty("phone", phone)
        addProperty("password", passwordMd5)
        addProperty("nickName", "测试用户")
    })
}
