// Stand-in for the Brightcove player SDK (not available here): where a video's stream is.
package com.brightcove.player.model;

public class Source {
    private final String mUrl;

    Source(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return "Source " + mUrl;
    }
}
