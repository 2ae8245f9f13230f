package com.calrador.user.ui.mine

import android.os.Looper
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf

/** A customer stored on the stand-in server with the given balance and score, logged in. */
fun loggedInUser(balance: Double = 0.0, integral: Int = 0): JsonObject {
    val user = JsonObject().apply {
        addProperty("phone", "13800138000")
        addProperty("nickName", "小明")
        addProperty("imgUrl", "")
        addProperty("address", "")
        addProperty("balance", balance)
        addProperty("integral", integral)
    }
    TestServer.start().store.insert("users", user)
    SPUtils.instance().put("userId", user.get("id").asInt).apply()
    return user
}

/** Runs the main looper until the condition holds (answers arrive from the io thread). */
fun waitFor(condition: () -> Boolean) {
    repeat(80) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
}

/** The first view under this one showing the text (a title bar button, a dialog choice). */
fun android.view.View.withText(text: String): android.view.View? = when {
    this is android.widget.TextView && this.text.toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}
