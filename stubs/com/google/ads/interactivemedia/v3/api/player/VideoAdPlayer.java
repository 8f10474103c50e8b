// Stand-in for the Google IMA SDK (not available here): the player that would play ads.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void pauseAd();

    void resumeAd();
}
