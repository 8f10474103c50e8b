// Stand-in for the Brightcove player SDK (not available here): a video, by id or by URL, of a set length.
package com.brightcove.player.model;

public class Video {
    /** No stream can be read here, so every video lasts one minute. */
    private static final int DURATION = 60000;

    private final String mId;
    private final Source mSource;

    public Video(String id, String url) {
        mId = id;
        mSource = new Source(url);
    }

    public static Video createVideo(String url) {
        return new Video(null, url);
    }

    public String getId() {
        return mId;
    }

    /** In milliseconds. */
    public int getDuration() {
        // The SDK reads the duration from the video's properties instead.
        return DURATION;
    }

    public Source getSource() {
        return mSource;
    }
}
