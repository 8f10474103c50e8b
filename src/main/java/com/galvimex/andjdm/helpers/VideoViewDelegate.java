/*
 * Switches a video view in and out of full screen by moving it between its original parent and a
 * root layout, while also changing the screen orientation, the system UI flags and the visibility
 * of the main content. toggleFullScreen picks the direction from the view's own full-screen flag.
 * Entering fetches the view and an optional ad component from the supplier and remembers the
 * view's parent. Exiting uses that parent to put the view back, then clears both references. In
 * both directions any ad position is read before the move, written back afterwards, and ad and
 * video playback are restarted. onDestroy drops every held reference.
 */
package com.galvimex.andjdm.helpers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.event.EventType;
import com.galvimex.andjdm.videoplayer.CustomBrightcoveVideoView;

public class VideoViewDelegate {
    public static final String TAG = "VideoViewDelegate";

    private Activity mActivity;
    private ViewGroup mRootLayout;
    private View mMainContent;
    private VideoViewSupplier mSupplier;
    private ViewGroup mVideoViewParent;
    private CustomBrightcoveVideoView mVideoView;
    private GoogleIMAComponent mGoogleIMAComponent;

    /**
     * Orientation restored on exit, fixed at construction: sensor landscape on tablets, portrait
     * otherwise.
     */
    private int normalScreenOrientation;

    public VideoViewDelegate(Activity activity, ViewGroup rootLayout, View mainContent, VideoViewSupplier supplier) {
        Log.d(TAG, "VideoViewDelegate constructor");
        mActivity = activity;
        mRootLayout = rootLayout;
        mSupplier = supplier;
        mMainContent = mainContent;
        normalScreenOrientation = ActivityHelper.isTablet(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void onCreate() {
        Log.d(TAG, "VideoViewDelegate onCreate()");
    }

    public void onResume() {
        Log.d(TAG, "VideoViewDelegate onResume()");
    }

    public void onPause() {
        Log.d(TAG, "VideoViewDelegate onPause()");
    }

    public void onDestroy() {
        Log.d(TAG, "VideoViewDelegate onDestroy()");
        mActivity = null;
        mRootLayout = null;
        mMainContent = null;
        mSupplier = null;
        mVideoView = null;
        mVideoViewParent = null;
        mGoogleIMAComponent = null;
    }

    private void enterFullScreen() {
        Log.d(TAG, "VideoViewDelegate enterFullScreen()");
        // Window state changes only when a video view was supplied and moved; a null view from the
        // supplier leaves the screen untouched.
        if (showFullscreenVideo()) {
            mMainContent.setVisibility(View.INVISIBLE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // This replaces all system UI flags with FULLSCREEN alone, while exitFullScreen later
            // clears only that one bit.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen() {
        Log.d(TAG, "VideoViewDelegate exitFullScreen()");
        View decorView = mActivity.getWindow().getDecorView();

        mActivity.setRequestedOrientation(normalScreenOrientation);
        // Masks out just the fullscreen bit so other system UI flags set since entering are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Does nothing unless showFullscreenVideo stored both the view and its parent.
        hideFullscreenVideo();
        mMainContent.setVisibility(View.VISIBLE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void toggleFullScreen() {
        Log.d(TAG, "VideoViewDelegate toggleFullScreen()");
        // A null mVideoView (never entered, or cleared by hideFullscreenVideo) sends the toggle to
        // the entering branch.
        if (mVideoView != null && mVideoView.isInFullscreenMode()) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    private boolean showFullscreenVideo() {
        Log.d(TAG, "showFullscreenVideo");
        // The view is fetched fresh on every entry, so the supplier decides which instance goes
        // full screen.
        mVideoView = mSupplier.getVideoView();
        if (mVideoView != null) {
            mGoogleIMAComponent = mSupplier.getGoogleIMAComponent();

            // The ad position is captured before the view is moved and written back after it,
            // defaulting to 0 when there is no ad component.
            int adPosition = mGoogleIMAComponent != null ? mGoogleIMAComponent.getAdPosition() : 0;

            // The parent is kept so hideFullscreenVideo can reattach the view; it must be removed
            // first because a view that still has a parent cannot be added to another group.
            mVideoViewParent = (ViewGroup) mVideoView.getParent();
            mVideoViewParent.removeView(mVideoView);

            mRootLayout.addView(mVideoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoView.setFullScreenMode(true);
            mVideoView.getEventEmitter().emit(EventType.DID_ENTER_FULL_SCREEN);

            if (mGoogleIMAComponent != null) {
                mGoogleIMAComponent.setAdPosition(adPosition);
                mGoogleIMAComponent.getVideoAdPlayer().start();
            }

            mVideoView.start();
            return true;
        }
        return false;
    }

    private void hideFullscreenVideo() {
        Log.d(TAG, "hideFullscreenVideo");
        if(mVideoView != null && mVideoViewParent != null) {
            int adPosition = mGoogleIMAComponent != null ? mGoogleIMAComponent.getAdPosition() : 0;

            mRootLayout.removeView(mVideoView);
            // FrameLayout parameters are set before re-adding, because addView without parameters
            // keeps the view's current ones, which are still the root layout's.
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoViewParent.addView(mVideoView);

            mVideoView.setFullScreenMode(false);
            mVideoView.getEventEmitter().emit(EventType.DID_EXIT_FULL_SCREEN);

            if (mGoogleIMAComponent != null) {
                mGoogleIMAComponent.setAdPosition(adPosition);
                mGoogleIMAComponent.getVideoAdPlayer().start();
            }

            mVideoView.start();
            // Clearing both fields makes the next toggle enter full screen again and blocks a
            // second restore.
            mVideoView = null;
            mVideoViewParent = null;
        }
    }

    /**
     * Supplies the view to move and its ad component; a null view cancels entering, and a null
     * component skips the ad position and ad playback steps.
     */
    public interface VideoViewSupplier {
        CustomBrightcoveVideoView getVideoView();
        GoogleIMAComponent getGoogleIMAComponent();
    }
}
