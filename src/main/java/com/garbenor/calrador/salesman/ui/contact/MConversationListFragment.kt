/*
 * Gives the RongCloud conversation list ConversationListAdapterEx as its adapter. A tap on a row's
 * portrait opens that conversation through ImRongHelper, using the row's type, target id and
 * title.
 */
package com.garbenor.calrador.salesman.ui.contact

import android.content.Context
import android.view.View
import com.garbenor.calrador.salesman.adapter.ConversationListAdapterEx
import com.garbenor.calrador.salesman.service.ImRongHelper
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter

/**
 * 聊天: the staff member's conversations, drawn by ConversationListAdapterEx; a row opens its chat.
 */
class MConversationListFragment : ConversationListFragment() {

    /**
     * The base fragment calls this to get its adapter; only portrait taps are hooked here.
     */
    override fun onResolveAdapter(context: Context): ConversationListAdapter {
        val adapter = ConversationListAdapterEx(context)
        adapter.setOnPortraitItemClick(object : ConversationListAdapter.OnPortraitItemClick {
            override fun onPortraitItemClick(v: View, data: UIConversation) {
                ImRongHelper.getInstance().startConversation(context, data.conversationType, data.conversationTargetId, data.uiConversationTitle)
            }

            // Returning false leaves long presses unhandled.
            override fun onPortraitItemLongClick(v: View, data: UIConversation) = false
        })
        return adapter
    }
}
