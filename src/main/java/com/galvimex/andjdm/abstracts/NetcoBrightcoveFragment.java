/*
 * Abstract fragment around a BrightcoveVideoView that a subclass must have assigned by the time
 * super.onCreateView returns; otherwise onCreateView throws. It logs all player events and
 * attaches a MediaController. It also keeps playback across the lifecycle. onPause records whether
 * the video was playing and pauses it, and onStop stores the current position and stops playback.
 * onResume seeks to the stored position and restarts, but only if the video was playing. The
 * position also survives recreation through the saved-state bundle.
 */
package com.galvimex.andjdm.abstracts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.brightcove.player.event.EventLogger;
import com.brightcove.player.view.BrightcoveVideoView;

/**
 * Fragment which embeds a {@link BrightcoveVideoView} and forwards the
 * {@link #onPause()} operation to the player.
 */
public abstract class NetcoBrightcoveFragment extends NetcoDataFragment {
    private final static String POSITION = "position";
    protected BrightcoveVideoView brightcoveVideoView;
    private boolean wasPlaying;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // onStop, onResume and onDestroyView use the view without null checks, so failing fast
        // here avoids a later crash.
        if (brightcoveVideoView == null) {
            throw new IllegalStateException("brightcoveVideoView needs to be wired up to the layout.");
        }

        new EventLogger(brightcoveVideoView.getEventEmitter(),
                true, // Show all logging
                NetcoBrightcoveFragment.class.getSimpleName()).start();

        // Only the position is restored; wasPlaying starts false after recreation, so onResume
        // will neither seek nor start until the user plays again.
        if (savedInstanceState != null)
            this.position = savedInstanceState.getInt(POSITION);

        // Create MediaController and associate it with the BrightcoveVideoView
        MediaController controller = new MediaController(getActivity());
        brightcoveVideoView.setMediaController(controller);

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putInt(POSITION, position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Captured in onStop, after onPause has already paused; e.g. stopping at 42000 makes the
        // next resume seek to 42000.
        position = brightcoveVideoView.getCurrentPosition();
        brightcoveVideoView.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners, including the EventLogger registered in onCreateView, when the
        // view goes away.
        brightcoveVideoView.getEventEmitter().off();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPlaying) {
            // A stored position of 0 or the -1 left after a previous seek skips seeking, so a
            // pause and resume without onStop simply continues from the paused point.
            if (position > 0) {
                brightcoveVideoView.seekTo(position);
                position = -1;
            }
            brightcoveVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (brightcoveVideoView != null) {
            if (brightcoveVideoView.isPlaying()) {
                brightcoveVideoView.pause();
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }
    }
}
