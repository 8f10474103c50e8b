/*
 * Applies the same timed forward paging to a vertical pager, with a fixed 7000 period and no XML
 * setting. The internal listener stamps each page selection and forwards callbacks to a listener
 * set through setOnVerticalCarouselPageListener. The runnable steps forward, wrapping to the first
 * page, only when enough time has passed since that stamp. setPaused and window attach and detach
 * cancel or repost the one runnable.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.galvimex.utils.TimeAgoHelper;
import com.galvimex.utils.VerticalViewPager;

public class VerticalCarouselViewPager extends VerticalViewPager {

    public static final int CARROUSEL_FREQUENCY = 7 * 1000;

    /**
     * Stays -1 until onPageSelected first fires. The runnable has no special case for this value
     * and subtracts it directly.
     */
    private long lastPageChanged = -1;
    private Handler mHandler;
    private boolean isDynamic = true;
    private boolean isPaused = false;
    /**
     * A package-visible listener that receives every forwarded callback. It is null until it is
     * set.
     */
    VerticalViewPager.OnPageChangeListener mListener;

    public VerticalCarouselViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    /**
     * Registers the internal listener, binds the Handler to the constructing thread's looper and
     * posts the first tick one full period out.
     */
    private void init() {
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }

    }

    /**
     * Pausing cancels the tick. A full period is posted only on a change from paused to running,
     * and the check reads isPaused before it is updated.
     */
    public void setPaused(boolean pause) {
        if (pause) {
            mHandler.removeCallbacks(viewPagerChanger);
        }
        if (isDynamic && isPaused && !pause) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }
        isPaused = pause;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a reattach from stacking a second tick.
        mHandler.removeCallbacks(viewPagerChanger);
        if (isDynamic && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No tick fires while the view is detached.
        mHandler.removeCallbacks(viewPagerChanger);
        super.onDetachedFromWindow();
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            lastPageChanged = TimeAgoHelper.getCurrentTimestamp();
            if (mListener!= null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mListener!= null) {
                mListener.onPageScrolled(arg0, arg1, arg2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (mListener!= null) {
                mListener.onPageScrollStateChanged(arg0);
            }
        }
    };

    // Advances only if the page hasn't just changed, then reschedules for the remaining time.
    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            long currentTime = TimeAgoHelper.getCurrentTimestamp();
            long elapsed = currentTime - lastPageChanged;
            // Steps once at least 6000 has passed since the last selection, one second short of
            // the period. For example, an elapsed 6500 steps and 4000 does not.
            if (elapsed >= (CARROUSEL_FREQUENCY - 1000)) {
                // Goes to index 0 after the last page, or when there is no adapter.
                if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                    setCurrentItem(getCurrentItem() + 1, true);
                } else {
                    setCurrentItem(0, true);
                }
            }
            if (isDynamic && !isPaused) {
                // Example: an elapsed 4000 posts the next tick after 3000. An elapsed of 500 or
                // less, or of 7000 or more, posts a full period.
                if (elapsed > 500 && elapsed < CARROUSEL_FREQUENCY) {
                    mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY - elapsed);
                } else {
                    mHandler.postDelayed(viewPagerChanger, CARROUSEL_FREQUENCY);
                }
            }
        }
    };

    /**
     * Replaces any earlier listener. Passing null stops forwarding, because each callback checks
     * for null.
     */
    public void setOnVerticalCarouselPageListener(VerticalViewPager.OnPageChangeListener pageListener) {
        mListener = pageListener;

    }
}
