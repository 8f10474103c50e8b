/*
 * A video pane built on VideoPlayerFragment that starts and stops playback as its pane becomes
 * visible or hidden. newInstance packs the ad unit, video id, share URL, news, section and title
 * under fixed string keys.
 */
package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.os.Bundle;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.VideoHolder;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.VideoPlayerFragment;

public class NewsVideoFragment extends VideoPlayerFragment implements VideoHolder {

    private boolean canPlayVideo = false;

    public static NewsVideoFragment newInstance(String adUnitId, String videoId, String shareUrl, News news, Section section, String title) {
        NewsVideoFragment fragment = new NewsVideoFragment();
        Bundle args = new Bundle();
        args.putString("ad_unit_id", adUnitId);
        args.putString("video_id", videoId);
        args.putString("shareUrl", shareUrl);
        args.putParcelable("news", news);
        args.putParcelable("section", section);
        args.putString("video_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news_video;
    }

    @Override
    public void setCanPlayVideo(boolean canPlayVideo) {
        this.canPlayVideo = canPlayVideo;
        if (!canPlayVideo && brightcoveVideoView != null) {
            if (brightcoveVideoView.canPause()) {
                brightcoveVideoView.pause();
            }
        }
        if (canPlayVideo) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setCanPlayVideo(isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
