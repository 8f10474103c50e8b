// Stand-in for the Brightcove player SDK (not available here): logs every event of an emitter.
package com.brightcove.player.event;

import android.util.Log;

public class EventLogger {
    private final EventEmitter mEmitter;
    private final boolean mVerbose;
    private final String mTag;

    public EventLogger(EventEmitter emitter, boolean verbose, String tag) {
        mEmitter = emitter;
        mVerbose = verbose;
        mTag = tag;
    }

    public void start() {
        mEmitter.on("*", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d(mTag, mVerbose ? event.getType() + " " + event.properties : event.getType());
            }
        });
    }
}
