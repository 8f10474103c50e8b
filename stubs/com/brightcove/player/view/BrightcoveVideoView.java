// Stand-in for the Brightcove player SDK (not available here): plays its video on a clock, firing events.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setting a video emits "didSetVideo" and "didSetSource"; playing emits "play", "didPlay", a
 * "progress" each second and "completed" at the end; also "pause"/"didPause", "seekTo"/"didSeekTo"
 * and "didStop". Events carry "video", "playheadPosition" and "duration" (ms).
 */
public class BrightcoveVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final int TICK = 1000;

    private final EventEmitter mEventEmitter = new EventEmitter();
    private final List<Video> mList = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPosition = Math.min(mPosition + TICK, getDuration());
            mEventEmitter.emit("progress", properties());
            if (mPosition < getDuration()) {
                mHandler.postDelayed(this, TICK);
            } else {
                mPlaying = false;
                mEventEmitter.emit("completed", properties());
            }
        }
    };
    private Video mCurrent;
    private int mPosition;
    private boolean mPlaying;
    private boolean mFullScreen;

    public BrightcoveVideoView(Context context) {
        this(context, null);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEventEmitter.on(EventType.DID_ENTER_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                mFullScreen = true;
            }
        });
        mEventEmitter.on(EventType.DID_EXIT_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                mFullScreen = false;
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return mEventEmitter;
    }

    public void setMediaController(MediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void add(Video video) {
        add(mList.size(), video);
    }

    /** The first video of the list is the one played. */
    public void add(int index, Video video) {
        mList.add(index, video);
        if (mList.get(0) != mCurrent) {
            stopPlayback();
            mCurrent = mList.get(0);
            mPosition = 0;
            Map<String, Object> properties = properties();
            mEventEmitter.emit("didSetVideo", properties);
            properties.put("source", mCurrent.getSource());
            mEventEmitter.emit("didSetSource", properties);
        }
    }

    public Video remove(int index) {
        return mList.remove(index);
    }

    public List<Video> getList() {
        return mList;
    }

    public Video getCurrentVideo() {
        return mCurrent;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Only a clock runs in this stub; the SDK view renders the video's stream.
     */
    @Override
    public void start() {
        if (mCurrent != null && !mPlaying) {
            mPlaying = true;
            mEventEmitter.emit("play", properties());
            mEventEmitter.emit("didPlay", properties());
            mHandler.postDelayed(mTick, TICK);
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
            mEventEmitter.emit("pause", properties());
            mEventEmitter.emit("didPause", properties());
        }
    }

    public void stopPlayback() {
        if (mPlaying) {
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
            mEventEmitter.emit("didStop", properties());
        }
    }

    @Override
    public void seekTo(int position) {
        Map<String, Object> properties = properties();
        properties.put("seekPosition", position);
        mEventEmitter.emit("seekTo", properties);
        // Clamps to 0 through the duration without loading any media; the SDK view seeks its
        // player.
        mPosition = Math.max(0, Math.min(position, getDuration()));
        mEventEmitter.emit("didSeekTo", properties());
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public int getDuration() {
        return mCurrent != null ? mCurrent.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        // Always 100 in this stub; the SDK view reports the share actually buffered.
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private Map<String, Object> properties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", mCurrent);
        properties.put("playheadPosition", mPosition);
        properties.put("duration", getDuration());
        return properties;
    }
}
