/* Stand-in for RongCloud IM (io.rong, no registry serves it): makes and fills the view of a list item. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    interface ConversationProvider<T> extends IContainerItemProvider<T> {
    }

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<T> {
    }
}
