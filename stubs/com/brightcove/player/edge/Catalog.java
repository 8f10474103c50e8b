// Stand-in for the Brightcove player SDK (not available here): builds the Video from the id it is given.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {

    public Catalog(EventEmitter eventEmitter, String account, String policy) {
    }

    /** Hands the video to the listener on the main thread, after this returns. */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        // Never fetches anything or calls onError in this stub; the SDK looks the id up online.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideo(new Video(videoId, null));
            }
        });
    }
}
