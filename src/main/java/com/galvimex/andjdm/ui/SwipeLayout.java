/*
 * Turns vertical drags at a scroll end of its first child into swipe progress for the listener.
 * Both touch entry points feed the same track state machine. DOWN records the start. The first
 * MOVE past the slop decides the swipe once per gesture, and later MOVEs report clamped progress.
 * UP or CANCEL resets the state and may fire the swipe. Until a swipe is recognised, events go on
 * to the child; after that this view takes the rest of the gesture.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a scrolling child and catches a pull past either of its ends: pulling down with the child
 * at its top is a top swipe, pulling up with it at its bottom a bottom swipe. The listener gets
 * the progress (0 to 1) while the finger moves, 0 when it lifts, and the swipe itself when it
 * lifts at full progress, i.e. after SWIPE_DISTANCE_DP.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Converted to pixels once in the constructor; at density 3 this is 360 px.
     */
    private static final int SWIPE_DISTANCE_DP = 120;
    private static final int NONE = 0;
    private static final int TOP = 1;
    private static final int BOTTOM = 2;

    /**
     * Smallest move in pixels the platform treats as a drag; shorter moves never start a swipe.
     */
    private final int mTouchSlop;
    private final float mSwipeDistance;
    private OnSwipeListener mListener;
    private boolean mSwipeTopEnabled = true;
    private boolean mSwipeBottomEnabled = true;
    /**
     * Set at DOWN, then moved to the point where the swipe was recognised, so the slop distance
     * isn't counted as progress.
     */
    private float mStartY;
    /**
     * One of NONE, TOP or BOTTOM; decided at most once per gesture and cleared at DOWN and after
     * UP or CANCEL.
     */
    private int mSwipe = NONE;
    /**
     * Last progress reported, read at UP to decide whether the swipe completed.
     */
    private float mPercent;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipeDistance = SWIPE_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnSwipeListener listener) {
        mListener = listener;
    }

    public void enableSwipeTop(boolean enable) {
        mSwipeTopEnabled = enable;
    }

    public void enableSwipeBottom(boolean enable) {
        mSwipeBottomEnabled = enable;
    }

    /**
     * Returning true once a swipe is known takes the remaining events from the child; before that
     * the child keeps them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mSwipe != NONE;
    }

    /**
     * Always true, so DOWN is consumed even when no child wants it and MOVE and UP keep arriving
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                // Clears any swipe left over from a gesture that ended without UP or CANCEL
                // reaching this view.
                mSwipe = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwipe == NONE) {
                    mSwipe = getSwipe(ev.getY() - mStartY);
                    if (mSwipe != NONE) {
                        // Progress is counted from where the swipe starts.
                        mStartY = ev.getY();
                    }
                }
                if (mSwipe != NONE) {
                    // Distance is measured in the swipe's own direction. For example, with a 360
                    // px swipe distance, a top swipe dragged 180 px below its start gives 0.5, and
                    // dragging back above the start clamps to 0.
                    final float distance = mSwipe == TOP ? ev.getY() - mStartY : mStartY - ev.getY();
                    setPercent(Math.max(0f, Math.min(1f, distance / mSwipeDistance)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwipe != NONE) {
                    // Only a finger lift at full progress completes; CANCEL never fires a swipe.
                    // Progress is reset to 0 before the swipe callback, so the listener sees 0
                    // first.
                    final boolean complete = ev.getActionMasked() == MotionEvent.ACTION_UP && mPercent >= 1f;
                    setPercent(0f);
                    if (complete && mSwipe == TOP) {
                        mListener.onSwipeTop();
                    } else if (complete) {
                        mListener.onSwipeBottom();
                    }
                    // Cleared after setPercent(0f), because setPercent picks the callback from
                    // mSwipe.
                    mSwipe = NONE;
                }
                break;
        }
    }

    /**
     * A move past the touch slop starts a top swipe when it goes down and the child can't scroll
     * further up, a bottom swipe when it goes up and the child can't scroll further down.
     */
    private int getSwipe(float dy) {
        final View child = getChildAt(0);
        // A missing listener means no swipe ever starts, which also keeps setPercent and the
        // completion calls from reaching a null listener. canScrollVertically(-1) asks whether the
        // child can still scroll up, i.e. is not at its top.
        if (mListener == null || child == null || Math.abs(dy) <= mTouchSlop) {
            return NONE;
        } else if (dy > 0 && mSwipeTopEnabled && !child.canScrollVertically(-1)) {
            return TOP;
        } else if (dy < 0 && mSwipeBottomEnabled && !child.canScrollVertically(1)) {
            return BOTTOM;
        }
        return NONE;
    }

    /**
     * Routes by mSwipe, so it is only called while a swipe is active.
     */
    private void setPercent(float percent) {
        mPercent = percent;
        if (mSwipe == TOP) {
            mListener.onSwipeTop(percent);
        } else {
            mListener.onSwipeBottom(percent);
        }
    }

    /**
     * The no-argument methods fire on completion; the float ones carry progress from 0 to 1 during
     * the drag and 0 at the end.
     */
    public interface OnSwipeListener {
        void onSwipeTop();

        void onSwipeBottom();

        void onSwipeTop(float percent);

        void onSwipeBottom(float percent);
    }
}
