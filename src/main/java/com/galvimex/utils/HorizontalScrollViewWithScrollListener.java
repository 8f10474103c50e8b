/*
 * Detects when a horizontal scroll comes to rest and reports it. Any change in horizontal position
 * starts tracking, which polls getScrollX every 100 ms from a posted runnable. As soon as two
 * polls read the same position, tracking ends and the stop listener receives the last recorded
 * left and top values. Every scroll change is also forwarded to the scroll listener when one is
 * set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewWithScrollListener extends HorizontalScrollView {

    private int initialPosition;

    /**
     * Polling interval in milliseconds between position checks.
     */
    private int newCheck = 100;

    private static final String TAG = "HorizontalScrollViewWithScrollListener";

    /**
     * Prevents a second polling chain from starting while one is already running.
     */
    private boolean isTracking = false;

    private OnHorizontalScrollListener listener;

    private int mLastLeft, mLastRight, mLastTop, mLastBottom;

    public HorizontalScrollViewWithScrollListener(Context context) {
        super(context);
        mLastLeft = 0;
        mLastRight = 0;
        mLastTop = 0;
        mLastBottom = 0;
    }

    public HorizontalScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastLeft = 0;
        mLastRight = 0;
        mLastTop = 0;
        mLastBottom = 0;
    }

    public HorizontalScrollViewWithScrollListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnScrollListener(OnHorizontalScrollListener l) {
        listener = l;
    }

    private Runnable scrollerTask;
    private OnScrollStoppedListener onScrollStoppedListener;

    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    public void startEndScrollTracking() {
        isTracking = true;
        initialPosition = getScrollX();
        postDelayed(scrollerTask, newCheck);
    }

    {
        // Created in an instance initializer, which runs before each constructor body, so every
        // constructor gets the task. Example: a poll reading 300 after 340 reposts the check, and
        // a poll reading 340 after 340 reports the stop.
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newPosition = getScrollX();
                if (initialPosition - newPosition == 0) {
                    if (onScrollStoppedListener != null) {
                        isTracking = false;
                        onScrollStoppedListener.onScrollStopped(mLastLeft, mLastRight, mLastTop, mLastBottom);
                    }
                } else {
                    initialPosition = getScrollX();
                    postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only horizontal movement starts tracking; a change in t alone does not.
        if (l != oldl && !isTracking) {
            startEndScrollTracking();
        }
        mLastLeft = l;
        mLastTop = t;
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped(int left, int right, int top, int bottom);
    }
}
