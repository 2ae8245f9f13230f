/* Stand-in for RongCloud IM (io.rong, no registry serves it): one row of the conversation list. */
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final Uri iconUrl;
    private final int unReadMessageCount;
    private final MessageContent messageContent;
    private final int latestMessageId;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String title, Uri iconUrl,
                          int unReadMessageCount, MessageContent messageContent, int latestMessageId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.unReadMessageCount = unReadMessageCount;
        this.messageContent = messageContent;
        this.latestMessageId = latestMessageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public boolean isTop() {
        return false;
    }

    public boolean getConversationGatherState() {
        return false;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }
}
