/* Stand-in for RongCloud IM (io.rong, no registry serves it): the events its views post. */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {
    public static class MessageDeleteEvent {
        private final int messageId;

        public MessageDeleteEvent(int messageId) {
            this.messageId = messageId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    public static class DestructionEvent {
        private final Message message;

        public DestructionEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
