// Stand-in for the Brightcove player SDK (not available here): a player event, its type and properties.
package com.brightcove.player.event;

import java.util.Map;

public class Event {
    public final Map<String, Object> properties;
    private final String mType;
    final EventListener mResponder;

    Event(String type, Map<String, Object> properties, EventListener responder) {
        mType = type;
        this.properties = properties;
        mResponder = responder;
    }

    public String getType() {
        return mType;
    }

    /** The property as an int, 0 when missing. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
