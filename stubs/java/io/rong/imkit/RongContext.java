/* Stand-in for RongCloud IM (io.rong, no registry serves it): the conversation row templates, one for every conversation type. */
package io.rong.imkit;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final PrivateConversationProvider conversationProvider = new PrivateConversationProvider();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationTemplate(String conversationType) {
        return conversationProvider;
    }
}
