/*
 * Stand-in for RongCloud IM's client (io.rong.imlib, no registry serves it). There is no chat
 * server: connect accepts the token the app's server issued at login (any non-empty one), and the
 * conversations are kept in memory on this machine, so a sent message shows in its conversation
 * and in the conversation list.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR, RC_MSG_NOT_FOUND, RC_NET_UNAVAILABLE
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode e);

        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** Messages per conversation ("type/targetId"), the most recently active last. */
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private String token;
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        INSTANCE.token = token;
        callback.onSuccess(token);
    }

    public boolean isConnected() {
        return token != null;
    }

    public void logout() {
        token = null;
    }

    public long getDeltaTime() {
        return 0;
    }

    /** Stores the message as sent now by the given user (another user's is a message arriving), answers it with its new id and tells the event bus. */
    public void sendMessage(Message message, String senderUserId, ResultCallback<Message> callback) {
        if (!isConnected()) {
            if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(senderUserId);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = conversations.remove(key);
        if (list == null) list = new ArrayList<>();
        list.add(message);
        conversations.put(key, list);
        if (callback != null) callback.onSuccess(message);
        EventBus.getDefault().post(message);
    }

    public void getMessage(final int messageId, final ResultCallback<Message> callback) {
        final Message found = find(messageId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(found));
    }

    public boolean deleteMessage(int messageId) {
        Message m = find(messageId);
        return m != null && conversations.get(key(m.getConversationType(), m.getTargetId())).remove(m);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = conversations.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Each conversation's messages, the most recently active conversation first. */
    public List<List<Message>> getConversations() {
        List<List<Message>> all = new ArrayList<>();
        for (List<Message> list : conversations.values()) {
            if (!list.isEmpty()) all.add(0, list);
        }
        return all;
    }

    private Message find(int messageId) {
        for (List<Message> list : conversations.values()) {
            for (Message m : list) if (m.getMessageId() == messageId) return m;
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
