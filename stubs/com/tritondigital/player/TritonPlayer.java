// Stand-in for the Triton Digital player SDK (not available here): reports playing its station.
package com.tritondigital.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Goes to STATE_CONNECTING then STATE_PLAYING on play, STATE_STOPPED on stop; listeners hear on the main thread. */
public class TritonPlayer extends MediaPlayer {
    private static final String TAG = "TritonPlayer";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mStation;
    private OnStateChangedListener mStateListener;
    private int mState = STATE_STOPPED;

    public TritonPlayer(Context context, Bundle settings) {
        mStation = settings.getString("station_mount");
    }

    public void setOnCuePointReceivedListener(OnCuePointReceivedListener listener) {
    }

    public void setOnMetaDataReceivedListener(OnMetaDataReceivedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mStateListener = listener;
    }

    public void play() {
        Log.i(TAG, "Playing station " + mStation);
        setState(STATE_CONNECTING);
        setState(STATE_PLAYING);
    }

    public void stop() {
        setState(STATE_STOPPED);
    }

    public int getState() {
        return mState;
    }

    private void setState(final int state) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStateListener != null) {
                    mStateListener.onStateChanged(TritonPlayer.this, state);
                }
            }
        });
    }
}
