package com.garbenor.calrador.salesman.ui.rc

import android.net.Uri
import android.os.Bundle
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.MFragmentManager
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.model.Conversation
import java.util.Locale

class ChatActivity : TitleActivity() {
    private val mTargetId by lazy { intent.data?.getQueryParameter("targetId") }
    private val mTitle by lazy { intent.data?.getQueryParameter("title") }
    private val mFragmentManager by lazy { MFragmentManager(this) }
    private val mConversationType by lazy {
        // The segment is uppercased with Locale.US before valueOf, so "private" becomes PRIVATE. A
        // missing segment throws at !! and an unknown name throws from valueOf, both on first use
        // in onCreate.
        Conversation.ConversationType.valueOf(intent.data?.lastPathSegment!!.toUpperCase(Locale.US))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        setTitle(mTitle)

        val fragment = ConversationFragment()
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .appendQueryParameter("title", mTitle).build()
        fragment.uri = uri
        mFragmentManager.addFragment(fragment, R.id.fl_container)
    }

    override fun onBackPressed() {
        // Back presses go only to MFragmentManager; super.onBackPressed is not called here.
        mFragmentManager.onBackPressed()
    }
}
