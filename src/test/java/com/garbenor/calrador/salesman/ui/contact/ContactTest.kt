package com.garbenor.calrador.salesman.ui.contact

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.service.ImRongHelper
import com.garbenor.calrador.salesman.ui.MainActivity
import com.garbenor.calrador.salesman.ui.mine.StaffSession
import com.garbenor.calrador.salesman.ui.rc.ChatActivity
import com.garbenor.calrador.salesman.utils.MainTab
import io.rong.imkit.RongExtension
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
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
    fun unreadChatMessagesShowOnTheContactsTabUntilRead() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = (main.findViewById<ViewGroup>(R.id.ll_main_tab).getChildAt(MainTab.CONTACT.ordinal) as ViewGroup).getChildAt(1) as TextView
        // two messages arrive from a colleague whose chat is not open
        repeat(2) { RongIMClient.getInstance().sendMessage(Message.obtain("3", Conversation.ConversationType.PRIVATE, TextMessage.obtain("几点布展？")), "3", null) }
        StaffSession.idle()
        assertEquals("2" to View.VISIBLE, badge.text.toString() to badge.visibility)

        ImRongHelper.instance.startConversation(main, Conversation.ConversationType.PRIVATE, "3", "张伟")
        Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        StaffSession.idle()
        assertEquals(View.GONE, badge.visibility)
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
