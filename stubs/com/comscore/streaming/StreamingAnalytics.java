// Stand-in for the comScore streaming SDK (not available here): takes playback notices.
package com.comscore.streaming;

import java.util.Map;

public class StreamingAnalytics {
    private PlaybackSession mSession = new PlaybackSession();

    public void createPlaybackSession() {
        mSession = new PlaybackSession();
    }

    public PlaybackSession getPlaybackSession() {
        return mSession;
    }

    public void notifyPlay() {
    }

    public void notifyPlay(long position) {
    }

    public void notifyPause() {
    }

    public void notifyPause(long position) {
    }

    public void notifyEnd() {
    }

    public static class PlaybackSession {
        /**
         * Keeps no labels, unlike comScore, which attaches them to the session's asset.
         */
        public void setAsset(Map<String, String> labels) {
        }
    }
}
