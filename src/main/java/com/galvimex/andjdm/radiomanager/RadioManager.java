/*
 * Wraps a single Triton streaming player for the app and turns its callbacks into local
 * broadcasts. startPlayer builds the player on first use and registers this object as its cue
 * point, metadata, info and state listener. It also keeps a LocalBroadcastManager from the same
 * context. Cue points become JDM_RADIO_CUE_POINT_EVENT intents and state changes become
 * JDM_RADIO_STATE_CHANGED intents. Play and stop are also reported to TrackingHelper, using the
 * program title read from MiniRadioFragment.
 */
package com.galvimex.andjdm.radiomanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andjdm.fragments.MiniRadioFragment;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.tritondigital.player.MediaPlayer;
import com.tritondigital.player.TritonPlayer;

public class RadioManager implements MediaPlayer.OnCuePointReceivedListener, MediaPlayer.OnStateChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnMetaDataReceivedListener {
    /**
     * Action of the intent sent on each state change of the player; its int extra under
     * JDM_RADIO_STATE_CHANGED_STATE carries the raw player state.
     */
    public static final String JDM_RADIO_STATE_CHANGED = "JDM_RADIO_STATE_CHANGED";
    public static final String JDM_RADIO_STATE_CHANGED_STATE = "state";
    /**
     * Action of the intent sent per cue point; its title, host and hostPic string extras may each
     * be null.
     */
    public static final String JDM_RADIO_CUE_POINT_EVENT = "JDM_RADIO_CUE_POINT_EVENT";
    public static final String JDM_RADIO_CUE_POINT_TITLE = "title";
    public static final String JDM_RADIO_CUE_POINT_HOST = "host";
    public static final String JDM_RADIO_CUE_POINT_HOSTPIC = "hostPic";
    /**
     * Player state value that isStreaming compares getState against.
     */
    public static final int JDM_RADIO_PLAYER_STATE_PLAYING = 203;
    /**
     * Created eagerly, but the private constructor leaves the player null until startPlayer first
     * runs.
     */
    private static final RadioManager ourInstance = new RadioManager();

    public static RadioManager getInstance() {
        return ourInstance;
    }

    private RadioManager() {
    }

    /**
     * Null until the first startPlayer call; stopPlayer and isStreaming treat null as nothing
     * playing.
     */
    protected TritonPlayer mTritonPlayer;

    /**
     * Builds a fresh configuration Bundle on each call, with location tracking for targeting
     * turned off.
     */
    private Bundle getSettings() {
        Bundle settings = new Bundle();
        settings.putBoolean("targeting_location_tracking_enabled", false);
        settings.putString("station_mount", "QUB_RADIO");
        settings.putString("station_broadcaster", "QuebecorMedia");
        settings.putString("station_name", "Qub Radio");

        return settings;
    }

    /**
     * The broadcast manager is assigned here alongside the player, and the callbacks rely on it
     * because they broadcast through it.
     */
    protected void createPlayer(Context context) {
        mTritonPlayer = new TritonPlayer(context, getSettings());
        mTritonPlayer.setOnCuePointReceivedListener(this);
        mTritonPlayer.setOnMetaDataReceivedListener(this);
        mTritonPlayer.setOnInfoListener(this);
        mTritonPlayer.setOnStateChangedListener(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Later calls reuse the existing player, so the context only matters for creation the first
     * time; tracking runs after play() is issued.
     */
    public void startPlayer(Context context, String adBreakId) {
        if (mTritonPlayer == null) {
            createPlayer(context);
        }
        mTritonPlayer.play();

        trackPlay(context, adBreakId);
    }

    /**
     * Does nothing, tracking included, when the player was never created; the player object is
     * kept for a later restart.
     */
    public void stopPlayer(Context context, String adBreakId) {
        if (mTritonPlayer != null) {
            mTritonPlayer.stop();

            trackStop(context, adBreakId);
        }
    }

    /**
     * False when no player exists yet.
     */
    public boolean isStreaming() {
        return (mTritonPlayer != null) && (mTritonPlayer.getState() == JDM_RADIO_PLAYER_STATE_PLAYING);
    }

    @Override
    public void onMetaDataReceived(MediaPlayer mediaPlayer, Bundle metaData) {

    }

    @Override
    public void onCuePointReceived(MediaPlayer mediaPlayer, Bundle cuePointData) {
        // Ignores callbacks from any other player and null payloads.
        if (mTritonPlayer == mediaPlayer && cuePointData != null) {
            String title = cuePointData.getString("program_title");
            String host = cuePointData.getString("program_host_1_name");
            String hostPic = cuePointData.getString("program_host_1_picture_url");

            // No program info: fall back to the current track
            if (title == null) {
                title = cuePointData.getString("cue_title");
                host = cuePointData.getString("track_artist_name");
                hostPic = cuePointData.getString("track_cover_url");
            }

            // Extras can be null, for example when neither the program keys nor the track keys are
            // present, so receivers must handle missing values.
            Intent intent = new Intent(JDM_RADIO_CUE_POINT_EVENT);
            intent.putExtra(JDM_RADIO_CUE_POINT_TITLE, title);
            intent.putExtra(JDM_RADIO_CUE_POINT_HOST, host);
            intent.putExtra(JDM_RADIO_CUE_POINT_HOSTPIC, hostPic);

            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Local, in-process broadcast channel, assigned in createPlayer.
     */
    protected LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {

    }

    @Override
    public void onStateChanged(MediaPlayer mediaPlayer, int state) {
        // Every state change of this player is forwarded, not only the playing state.
        if (mTritonPlayer == mediaPlayer) {

            Intent intent = new Intent(JDM_RADIO_STATE_CHANGED);
            intent.putExtra(JDM_RADIO_STATE_CHANGED_STATE, state);

            mLocalBroadcastManager.sendBroadcast(intent);

        }
    }

    /**
     * Stop is reported only when a non-empty program title is known; otherwise nothing is sent and
     * there is no retry.
     */
    private void trackStop(Context context, String adBreakId) {
        String title = MiniRadioFragment.getProgramTitle();
        if (title != null && !title.isEmpty()) {
            TrackingHelper.sendRadioStop(context, adBreakId, title);
        }
    }

    /**
     * At most one polling thread is kept; a later trackPlay without a title interrupts the
     * previous one before replacing it.
     */
    protected Thread mUpdateThread;

    /**
     * With a title already known, play is tracked at once; otherwise the report is deferred to a
     * polling thread.
     */
    private void trackPlay(Context context, String adBreakId) {
        String title = MiniRadioFragment.getProgramTitle();
        if (title != null && !title.isEmpty()) {
            TrackingHelper.sendRadioPlay(context, adBreakId, title);
        } else {
            // Stops an earlier poll, so a repeated play starts a fresh wait instead of stacking
            // threads.
            if (mUpdateThread != null) {
                mUpdateThread.interrupt();
            }
            // Poll every second until the program title is known, then track once
            mUpdateThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Each pass sleeps first, so the earliest report comes about one second
                        // after play; an interrupt during the sleep exits through the catch.
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            String title = MiniRadioFragment.getProgramTitle();
                            if (title != null && !title.isEmpty()) {
                                TrackingHelper.sendRadioPlay(context, adBreakId, title);
                                // Interrupts the thread stored in the field; while that is this
                                // thread, the while check then ends the loop after a single
                                // report.
                                mUpdateThread.interrupt();
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };
            mUpdateThread.start();
        }
    }
}
