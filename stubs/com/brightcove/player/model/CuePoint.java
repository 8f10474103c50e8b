// Stand-in for the Brightcove player SDK (not available here): a cue point, e.g. for a preroll.
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {

    public enum PositionType { BEFORE }

    /**
     * Keeps none of its arguments, unlike the SDK's cue point.
     */
    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
    }
}
