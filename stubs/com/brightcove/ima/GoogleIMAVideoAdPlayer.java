// Stand-in for the Brightcove IMA plugin (not available here): an ad player that has no ad to play.
package com.brightcove.ima;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class GoogleIMAVideoAdPlayer implements VideoAdPlayer {

    public boolean isPlaying() {
        // Always false in this stub; the plugin's player tracks real ad playback.
        return false;
    }

    public void start() {
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void resumeAd() {
    }
}
