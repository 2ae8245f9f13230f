/* Stand-in for RongCloud IM (io.rong, no registry serves it): one conversation: its messages (read once shown) and the input
 * (RongExtension). The conversation comes from the uri: rong://<package>/conversation/<type>?targetId=&title=. */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ConversationFragment extends Fragment implements EventBus.Listener {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> messages;
    private RongExtension extension;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        messages = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(messages);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getContext());
        extension.setConversation(this, type, targetId);
        root.addView(extension);
        EventBus.getDefault().register(this);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(Object event) {
        refresh();
    }

    private void refresh() {
        messages.clear();
        String me = RongIM.getInstance().getCurrentUserId();
        boolean read = false;
        for (Message m : RongIMClient.getInstance().getHistoryMessages(type, targetId)) {
            if (m.getReadTime() == 0 && !m.getSenderUserId().equals(me)) {
                m.setReadTime(System.currentTimeMillis());
                read = true;
            }
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            String name = m.getSenderUserId().equals(me) ? "我" : sender != null ? sender.getName() : m.getSenderUserId();
            messages.add(name + "：" + m.getContent());
        }
        // the messages shown are read: the unread counts change
        if (read) EventBus.getDefault().post(uri);
    }
}
