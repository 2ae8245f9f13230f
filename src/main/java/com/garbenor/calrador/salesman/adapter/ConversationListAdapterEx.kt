/*
 * Replaces the RongIM conversation row with a custom layout. newView inflates the layout and
 * stores a ViewHolder in the view's tag. bindView reads that holder back and fills it from a
 * UIConversation, handing the message area to the provider registered for the conversation type.
 * Row clicks and long clicks go to the listener saved through setOnPortraitItemClick. For
 * burn-after-reading messages, bindView also fetches the latest message and either schedules its
 * destruction or posts an event to remove it.
 */
package com.garbenor.calrador.salesman.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garbenor.calrador.salesman.R

import io.rong.common.RLog
import io.rong.eventbus.EventBus
import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.Event
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.AsyncImageView
import io.rong.imkit.widget.ProviderContainerView
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Description:自定义adapter
 *
 */

class ConversationListAdapterEx(var mContext: Context) : ConversationListAdapter(mContext) {

    /**
     * A copy of the listener given to setOnPortraitItemClick, which the row click handlers in
     * bindView read.
     */
    private var mOnPortraitItemClick: ConversationListAdapter.OnPortraitItemClick? = null

    override fun newView(context: Context?, position: Int, viewGroup: ViewGroup?): View {

        // The view is inflated with mContext rather than the context passed in. The tag set below
        // is the only way bindView finds the holder.
        val view = LayoutInflater.from(mContext).inflate(R.layout.rc_item_conversation_ex, viewGroup, false)

        val viewHolder = ViewHolder(view)
        view.tag = viewHolder

        return view
    }

    override fun bindView(v: View, position: Int, data: UIConversation?) {

        // Views passed in here must come from newView, because only newView sets this tag.
        val holder = v.tag as ViewHolder
        if (data == null) return

        // The provider is looked up by the conversation type name. Without one, bindView returns
        // early, and the background, avatar and unread badge are left unset.
        val provider = RongContext.getInstance().getConversationTemplate(data.conversationType.getName())

        if (provider == null) {
            RLog.e("ConversationListAdapter", "provider is null")
            return
        }
        // The container inflates the provider's own view, and the provider then fills it, so this
        // order must stay as it is.
        val view = holder.contentView.inflate(provider)


        provider.bindView(view, position, data)


        if (data.isTop) {
            holder.layout.setBackgroundResource(R.drawable.rc_item_top_list_selector)
        } else {
            holder.layout.setBackgroundResource(R.drawable.rc_item_list_selector)
        }

        holder.layout.setOnClickListener { view ->
            if (mOnPortraitItemClick != null) {
                mOnPortraitItemClick!!.onPortraitItemClick(view, data)
            }
        }

        holder.layout.setOnLongClickListener { view -> mOnPortraitItemClick?.onPortraitItemLongClick(view, data)!! }

        // The default portrait depends on the conversation type, and any other type keeps the
        // generic one.
        var defaultId = R.drawable.rc_default_portrait

        if (data.conversationType == Conversation.ConversationType.GROUP) {
            defaultId = R.drawable.rc_default_group_portrait
        } else if (data.conversationType == Conversation.ConversationType.DISCUSSION) {
            defaultId = R.drawable.rc_default_discussion_portrait
        } else if (data.conversationType == Conversation.ConversationType.PRIVATE) {
            defaultId = R.drawable.rc_default_portrait
        }


        // Gathered conversations always show the default avatar. Other conversations use iconUrl
        // when it is present.
        if (data.conversationGatherState) {
            holder.leftImageView.setAvatar(null, defaultId)
        } else {
            if (data.iconUrl != null) {
                holder.leftImageView.setAvatar(data.iconUrl!!.toString(), defaultId)
            } else {
                holder.leftImageView.setAvatar(null, defaultId)
            }
        }

        // The badge is capped: 5 shows "5", 150 shows "99+", and a count of zero or less hides it.
        if (data.unReadMessageCount > 0) {
            if (data.unReadMessageCount > 99) {
                holder.rightUnReadView.text = "99+"
            } else {
                holder.rightUnReadView.text = Integer.toString(data.unReadMessageCount)
            }
            holder.rightUnReadView.visibility = View.VISIBLE
        } else {
            holder.rightUnReadView.visibility = View.GONE
        }
        val messageContent = data.messageContent

        //阅后即焚消息
        if (messageContent != null && messageContent.isDestruct) {
            // The fetch is asynchronous. If the message is missing, a MessageDeleteEvent is
            // posted. A message with readTime 0 has not been read and is left alone.
            RongIMClient.getInstance().getMessage(data.latestMessageId, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    if (message == null) {
                        EventBus.getDefault().post(Event.MessageDeleteEvent(data.latestMessageId))
                    } else {
                        if (message.readTime > 0) {
                            //计算剩余时间
                            val readTime = message.readTime
                            val currentTime = System.currentTimeMillis()
                            val delta = RongIMClient.getInstance().deltaTime
                            // This is the age in seconds since reading, adjusted by the client's
                            // time delta. For example, now 100000 ms, delta 0 and readTime 40000
                            // give 60 s. With destructTime 30, leftTime is -30 and a
                            // DestructionEvent is posted; with destructTime 90, a destruction task
                            // is created instead.
                            val messageAliveTime = (currentTime - delta - readTime) / 1000
                            val content = message.content
                            var leftTime = content!!.destructTime - messageAliveTime
                            if (leftTime > 0) {
                                RongIM.getInstance().createDestructionTask(message, null, ConversationListFragment.TAG)
                            } else {
                                EventBus.getDefault().post(Event.DestructionEvent(message))
                            }
                        }

                    }

                }

                // Errors are ignored, and the row stays as it was bound.
                override fun onError(e: RongIMClient.ErrorCode) {

                }
            })
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    /**
     * The listener is passed to the base class and also kept here for the custom row handlers.
     */
    override fun setOnPortraitItemClick(onPortraitItemClick: ConversationListAdapter.OnPortraitItemClick?) {
        super.setOnPortraitItemClick(onPortraitItemClick)
        mOnPortraitItemClick = onPortraitItemClick
    }

    /**
     * Looks up the views of the custom row once per inflated view, so rebinding does not repeat
     * the findViewById calls.
     */
    private class ViewHolder(itemView: View) {
        var layout: View = itemView.findViewById(R.id.rc_item_conversation)
        var rightUnReadView: TextView = itemView.findViewById(R.id.tv_unread)
        var leftImageView: AsyncImageView = itemView.findViewById(R.id.rc_left)
        var contentView: ProviderContainerView = itemView.findViewById(R.id.rc_content)
    }
}
