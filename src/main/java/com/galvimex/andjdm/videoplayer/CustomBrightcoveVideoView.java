/*
 * Extends the Brightcove view with three pieces it builds itself: a full-size container for ad
 * views, a centred spinner hidden at first, and a CustomMediaController. Callers switch the
 * spinner and the ad state. While an ad plays, taps don't bring up the controls, and starting an
 * ad hides them. The fullscreen flag is only stored and read back here. Clicks on the controller's
 * fullscreen button go to the listener passed through to it.
 */
package com.galvimex.andjdm.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.brightcove.player.view.BrightcoveVideoView;

/**
 * Brightcove video view with a container for companion ads, a loading spinner and its own
 * CustomMediaController, anchored to it once it is attached and shown on touch unless an ad is
 * playing. The fullscreen mode is the one VideoViewDelegate sets.
 */
public class CustomBrightcoveVideoView extends BrightcoveVideoView {

    private final CustomMediaController mMediaController;
    private final FrameLayout mAdContainer;
    private final ProgressBar mLoading;
    private boolean mFullScreenMode;
    private boolean mAdPlaying;

    public CustomBrightcoveVideoView(Context context) {
        this(context, null);
    }

    public CustomBrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMediaController = new CustomMediaController(context);
        mAdContainer = new FrameLayout(context);
        // Added before the spinner, so the spinner, added later, draws above the ad views.
        addView(mAdContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Returns this same view, typed as the base class.
     */
    public BrightcoveVideoView getBrightcoveVideoView() {
        return this;
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public void showLoading(boolean show) {
        mLoading.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The controls are hidden while an ad plays.
     */
    public void setAdPlaying(boolean adPlaying) {
        mAdPlaying = adPlaying;
        if (adPlaying) {
            mMediaController.hide();
        }
    }

    /**
     * Passed straight on; the controller reads it when its button is clicked.
     */
    public void setOnFullScreenToggledListener(CustomMediaController.OnFullScreenToggledListener listener) {
        mMediaController.setOnFullScreenToggledListener(listener);
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        mFullScreenMode = fullScreenMode;
    }

    public boolean isInFullscreenMode() {
        return mFullScreenMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Anchoring waits until the view is in a window. It repeats on every attach, and each call
        // also adds a fullscreen button to the controller.
        mMediaController.setAnchorView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Controls appear on finger lift, not on touch down. Returning true for every event keeps
        // the gesture coming to this view until UP, and none of it reaches the base class's own
        // touch handling.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mAdPlaying) {
            mMediaController.show();
        }
        return true;
    }
}
