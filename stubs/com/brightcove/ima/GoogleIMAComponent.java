// Stand-in for the Brightcove IMA plugin (not available here): asks for the preroll, reports no ad.
package com.brightcove.ima;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BrightcoveVideoView;

import java.util.HashMap;

public class GoogleIMAComponent {
    private final GoogleIMAVideoAdPlayer mVideoAdPlayer = new GoogleIMAVideoAdPlayer();
    private int mAdPosition;
    private boolean mCuePointSet;

    /** On the first "play" after a cue point was set, emits "adsRequestForVideo"; its answer gets "didFailToPlayAd". */
    public GoogleIMAComponent(BrightcoveVideoView videoView, final EventEmitter eventEmitter) {
        eventEmitter.on("setCuePoint", new EventListener() {
            @Override
            public void processEvent(Event event) {
                mCuePointSet = true;
            }
        });
        eventEmitter.on("play", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (mCuePointSet) {
                    mCuePointSet = false;
                    eventEmitter.request("adsRequestForVideo", new HashMap<String, Object>(), new EventListener() {
                        @Override
                        public void processEvent(Event response) {
                            // Every ad request ends in didFailToPlayAd in this stub; the plugin
                            // loads ads through the IMA SDK and plays them.
                            eventEmitter.emit("didFailToPlayAd");
                        }
                    });
                }
            }
        });
    }

    public GoogleIMAVideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    public int getAdPosition() {
        return mAdPosition;
    }

    public void setAdPosition(int adPosition) {
        mAdPosition = adPosition;
    }
}
