/* Stand-in for RongCloud IM (io.rong, no registry serves it): a conversation row: the title and the latest message. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

/**
 * Builds a two-line row in code, with the title above the latest message's text, where the
 * library's provider inflates its own conversation layout.
 */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        TextView content = new TextView(context);
        content.setTextSize(14);
        content.setTextColor(Color.parseColor("#999999"));
        row.addView(title);
        row.addView(content);
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        LinearLayout row = (LinearLayout) view;
        ((TextView) row.getChildAt(0)).setText(data.getUIConversationTitle());
        ((TextView) row.getChildAt(1)).setText(data.getMessageContent() == null ? "" : data.getMessageContent().toString());
    }
}
