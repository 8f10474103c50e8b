// Stand-in for the Brightcove player SDK (not available here): told of a player event.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
