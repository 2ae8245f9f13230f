/*
 * Stand-in for RongCloud IM's kit (io.rong.imkit, no registry serves it): connecting, the user
 * cache, opening a conversation (ACTION_VIEW on rong://<package>/conversation/<type>?targetId=&title=),
 * sending, the conversation list and its unread count, over the in-memory RongIMClient.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new ArrayList<>();
    private static final List<IContainerItemProvider<?>> MESSAGE_TEMPLATES = new ArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();
    private String currentUserId;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!MESSAGE_TYPES.contains(type)) MESSAGE_TYPES.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        MESSAGE_TEMPLATES.add(provider);
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onConnect(token);
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError(e);
            }

            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserId = userInfo.getUserId();
        refreshUserInfoCache(userInfo);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onDisconnect();
        currentUserId = null;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        titles.put(targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends as the connected user; the conversation views refresh through the event bus. */
    public void sendMessage(Message message, String pushContent, String pushData, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().sendMessage(message, currentUserId, callback);
    }

    /** Tells the observer the unread count of those types now and whenever a message is stored or read. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        EventBus.Listener listener = event -> {
            int count = 0;
            for (UIConversation c : getConversationList()) if (Arrays.asList(types).contains(c.getConversationType())) count += c.getUnReadMessageCount();
            observer.onCountChanged(count);
        };
        EventBus.getDefault().register(listener);
        listener.onEvent(null);
    }

    public void createDestructionTask(final Message message, Object listener, String tag) {
        long left = message.getReadTime() + message.getContent().getDestructTime() * 1000 - System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            RongIMClient.getInstance().deleteMessage(message.getMessageId());
            EventBus.getDefault().post(new Event.DestructionEvent(message));
        }, Math.max(0, left));
    }

    public List<UIConversation> getConversationList() {
        List<UIConversation> list = new ArrayList<>();
        for (List<Message> messages : RongIMClient.getInstance().getConversations()) {
            Message latest = messages.get(messages.size() - 1);
            int unread = 0;
            for (Message m : messages) {
                if (m.getReadTime() == 0 && !m.getSenderUserId().equals(currentUserId)) unread++;
            }
            UserInfo user = users.get(latest.getTargetId());
            String title = user != null ? user.getName() : titles.get(latest.getTargetId());
            list.add(new UIConversation(latest.getConversationType(), latest.getTargetId(), title,
                    user != null ? user.getPortraitUri() : null, unread, latest.getContent(), latest.getMessageId()));
        }
        return list;
    }
}
