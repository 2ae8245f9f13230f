/* Stand-in for RongCloud IM's event bus (io.rong.eventbus): hands each posted event to the registered listeners. */
package io.rong.eventbus;

import java.util.ArrayList;
import java.util.List;

public final class EventBus {

    public interface Listener {
        void onEvent(Object event);
    }

    private static final EventBus DEFAULT = new EventBus();
    private final List<Listener> listeners = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        for (Listener l : new ArrayList<>(listeners)) l.onEvent(event);
    }
}
