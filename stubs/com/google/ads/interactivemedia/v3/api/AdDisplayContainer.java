// Stand-in for the Google IMA SDK (not available here): where ads would be shown.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.Collection;

public class AdDisplayContainer {

    public void setPlayer(VideoAdPlayer player) {
    }

    public void setAdContainer(ViewGroup container) {
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> slots) {
    }
}
