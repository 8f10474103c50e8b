// Stand-in for the Triton Digital player SDK (not available here): player states and listeners.
package com.tritondigital.player;

import android.os.Bundle;

public abstract class MediaPlayer {
    public static final int STATE_CONNECTING = 201;
    public static final int STATE_PLAYING = 203;
    public static final int STATE_STOPPED = 205;

    public interface OnCuePointReceivedListener {
        void onCuePointReceived(MediaPlayer mediaPlayer, Bundle cuePoint);
    }

    public interface OnInfoListener {
        void onInfo(MediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnMetaDataReceivedListener {
        void onMetaDataReceived(MediaPlayer mediaPlayer, Bundle metaData);
    }

    public interface OnStateChangedListener {
        void onStateChanged(MediaPlayer mediaPlayer, int state);
    }
}
