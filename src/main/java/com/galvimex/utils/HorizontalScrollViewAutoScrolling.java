/*
 * Scrolls its content back and forth by itself, one pixel at a time, using a Handler that reposts
 * a single runnable. Construction, setVisibility with VISIBLE, resume and a lifted finger each
 * reset the start time and schedule the runnable after a 3-second delay, while becoming hidden,
 * pause and a finger going down cancel it. Each tick moves one pixel and reposts itself. When a
 * tick finds the scroll position unchanged, it treats that as an edge, flips direction and waits 3
 * seconds again. Scrolling stops once 10 minutes have passed since the last reset.
 */
package com.galvimex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.Calendar;

public class HorizontalScrollViewAutoScrolling extends HorizontalScrollView {
    /**
     * Delay in milliseconds before scrolling starts, and again after each reversal at an edge.
     */
    private static final int INITIAL_TIME_BEFORE_SCROLL = 3000;
    /**
     * One pixel every 32 ms gives roughly 31 pixels per second.
     */
    private static final int PERIOD_SCROLL = 32;
    /**
     * 600000 ms, so auto-scroll gives up 10 minutes after the last reset of mTimeStart.
     */
    private static final int MAX_PERIOD_SCROLL = 600000;

    private static final int LAYOUT_DIRECTION_LEFT_TO_RIGHT = 1;
    private static final int LAYOUT_DIRECTION_RIGHT_TO_LEFT = -1;


    private Handler mHandler;
    /**
     * Scroll position seen at the previous tick; -1 is a value getScrollX does not report here, so
     * the first tick after a reset always moves.
     */
    private int mOldScrollX = -1;
    private long mTimeStart;

    private int direction = LAYOUT_DIRECTION_LEFT_TO_RIGHT;


    public HorizontalScrollViewAutoScrolling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HorizontalScrollViewAutoScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalScrollViewAutoScrolling(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after super(), by which time the mRunnable field initializer has run, so the posted
     * runnable is not null.
     */
    private void init() {
        mHandler = new Handler();
        mTimeStart = getNow();
        mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
    }

    private long getNow() {
        return Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    /**
     * An edge is detected indirectly: scrollBy stops changing the position, so two ticks see the
     * same X. Example: at the right end X stays 500, the tick finds mOldScrollX == 500, resets it
     * to -1, sets direction to -1 and waits 3 s before moving left.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Remove any pending run
            mHandler.removeCallbacks(mRunnable);

            // Check if we should stop the autoscroll
            if (getVisibility()!=VISIBLE) {
                return;
            }

            if ((getNow() - mTimeStart) > MAX_PERIOD_SCROLL) {
                return;
            }

            if (direction == LAYOUT_DIRECTION_LEFT_TO_RIGHT) {
                if (mOldScrollX != getScrollX()) {
                    mOldScrollX = getScrollX();
                    scrollBy(1, 0);
                    mHandler.postDelayed(mRunnable, PERIOD_SCROLL);
                } else {
                    mOldScrollX = -1;
                    direction *= -1;
                    mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
                }
            } else {
                if (mOldScrollX != getScrollX()) {
                    mOldScrollX = getScrollX();
                    scrollBy(-1, 0);
                    mHandler.postDelayed(mRunnable, PERIOD_SCROLL);
                } else {
                    mOldScrollX = -1;
                    direction *= -1;
                    mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
                }
            }
        }
    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mTimeStart = getNow();
            // Removing first keeps at most one pending run, so repeated calls don't stack up extra
            // ticks and speed scrolling up.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
        } else {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private boolean isTouched = false;

    private boolean isPaused = false;

    public void pause() {
        isPaused = true;
        mHandler.removeCallbacks(mRunnable);
    }

    public void resume() {
        isPaused = false;
        mTimeStart = getNow();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits so multi-touch events still match the plain action
        // codes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mRunnable);
                isTouched = true;
                break;

            case MotionEvent.ACTION_UP:
                isTouched = false;
                mTimeStart = getNow();
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
