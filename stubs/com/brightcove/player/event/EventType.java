// Stand-in for the Brightcove player SDK (not available here): names of player events.
package com.brightcove.player.event;

/**
 * Only two names in this stub; the SDK class defines many more.
 */
public final class EventType {
    public static final String DID_ENTER_FULL_SCREEN = "didEnterFullScreen";
    public static final String DID_EXIT_FULL_SCREEN = "didExitFullScreen";

    private EventType() {
    }
}
