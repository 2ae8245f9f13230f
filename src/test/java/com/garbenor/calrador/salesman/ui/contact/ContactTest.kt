package com.garbenor.calrador.salesman.ui.contact

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.service.ImRongHelper
import com.garbenor.calrador.salesman.ui.mine.StaffSession
import com.garbenor.calrador.salesman.ui.rc.ChatActivity
import io.rong.imkit.RongExtension
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactTest {

    @Before
    fun setUp() = StaffSession.login()

    @Test
    fun contactsListColleaguesAndFilterByName() {
        val list = StaffSession.host(ContactListFragment()).view!!
        StaffSession.waitFor { "李佳" in StaffSession.texts(list) }
        assertFalse("王晓明" in StaffSession.texts(list))

        list.findViewById<EditText>(R.id.et_search).setText("王")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_empty_view).visibility)
    }

    @Test
    fun contactCardStartsAChatThatShowsInTheConversationList() {
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java,
            Intent().putExtra("userId", 2).putExtra("userName", "李佳")).setup().get()
        StaffSession.waitFor { card.findViewById<TextView>(R.id.tv_work_number).text == "S002" }

        StaffSession.click(card, R.id.btn_chat)
        val open = shadowOf(card).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, card.packageManager.resolveActivity(open, 0).activityInfo.name)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        StaffSession.idle()
        val input = find(chat.window.decorView, RongExtension::class.java)!!
        input.inputEditText.setText("明天八点到1号馆")
        find(input, Button::class.java) { it.text == "发送" }!!.performClick()

        val conversations = StaffSession.host(MConversationListFragment())
        val rows = StaffSession.texts(conversations.view!!)
        assertTrue("李佳" in rows && "明天八点到1号馆" in rows)
    }

    @Test
    fun chatLoginNeedsATokenFromTheServer() {
        var connected = true
        ImRongHelper.instance.loginIM("1", "") { connected = it }
        assertFalse(connected)
    }

    private fun <T : View> find(root: View, type: Class<T>, match: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && match(type.cast(root))) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, match)?.let { return it }
        return null
    }
}
