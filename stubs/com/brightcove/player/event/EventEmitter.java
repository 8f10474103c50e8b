// Stand-in for the Brightcove player SDK (not available here): hands events to their listeners.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class in this stub; in the SDK, EventEmitter is an interface and its on returns a listener
 * token.
 */
public class EventEmitter {
    private final Map<String, List<EventListener>> mListeners = new HashMap<>();

    public void on(String type, EventListener listener) {
        List<EventListener> listeners = mListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    /** Drops every listener. */
    public void off() {
        mListeners.clear();
    }

    public void emit(String type) {
        emit(type, new HashMap<String, Object>());
    }

    public void emit(String type, Map<String, Object> properties) {
        request(type, properties, null);
    }

    /** Emits an event that a listener answers with {@link #respond}, which hands it to responder. */
    public void request(String type, Map<String, Object> properties, EventListener responder) {
        Event event = new Event(type, new HashMap<>(properties), responder);
        for (String key : new String[] {type, "*"}) {
            List<EventListener> listeners = mListeners.get(key);
            if (listeners != null) {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.processEvent(event);
                }
            }
        }
    }

    public void respond(Event event) {
        if (event.mResponder != null) {
            event.mResponder.processEvent(event);
        }
    }
}
