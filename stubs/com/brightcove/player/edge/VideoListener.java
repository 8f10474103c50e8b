// Stand-in for the Brightcove player SDK (not available here): told of the video a catalog found.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {
    void onVideo(Video video);

    void onError(String error);
}
