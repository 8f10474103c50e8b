/*
 * Makes a standard ViewPager move forward one page per period on a Handler timer, wrapping to the
 * first page after the last. The period is the frequencySeconds attribute times 1000, or 7000 when
 * the view is built from code. The internal listener stamps each page selection. It also holds the
 * timer while the pager drags or settles and resumes it when scrolling goes idle. The runnable
 * reads the stamp to skip a step and shorten its next delay after a recent change.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.R;
import com.galvimex.utils.TimeAgoHelper;

public class CarouselViewPager extends ViewPager {

    public static final int CARROUSEL_FREQUENCY = 7 * 1000;

    /**
     * Stays -1 until the first onPageSelected. Until then, the runnable steps without the
     * elapsed-time check.
     */
    private long lastPageChanged = -1;
    private Handler mHandler;
    private boolean isDynamic = true;
    private boolean isPaused = false;
    private int mFrequency = CARROUSEL_FREQUENCY;
    private OnPageChangeListener mExternalListener;

    public CarouselViewPager(Context context) {
        super(context);
        init();
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager, 0, 0);
            int frequency = styledAttrs.getInteger(R.styleable.CarouselViewPager_frequencySeconds, 7);
            // For example, frequencySeconds 10 gives a 10000 period. It is set before init posts
            // the first tick.
            mFrequency = frequency * 1000;
            styledAttrs.recycle();
        }
        init();
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler != null) {
            // Clearing before reposting leaves a single tick pending on this Handler after a
            // reattach.
            mHandler.removeCallbacks(viewPagerChanger);
            if (isDynamic && !isPaused) {
                mHandler.postDelayed(viewPagerChanger, mFrequency);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            // Cancels the pending tick while the view is off-window.
            mHandler.removeCallbacks(viewPagerChanger);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Hooks up the internal listener, binds the Handler to the constructing thread's looper and
     * schedules the first tick.
     */
    private void init() {
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    /**
     * Replaces the Handler and posts a tick. Later cancels and reposts reach only the new Handler.
     */
    public void initWithoutOnPageChangeListener() {
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    /**
     * Does the same as initWithoutOnPageChangeListener, but first stores the listener that
     * pageChangeListener forwards to.
     */
    public void initWithPageListener(OnPageChangeListener onPageChangeListener) {
        mExternalListener = onPageChangeListener;
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }



    /**
     * Pausing cancels the tick. A full period is posted only on a change from paused to running,
     * since isPaused still holds the old value at the check.
     */
    public void setPaused(boolean pause) {
        if (pause) {
            mHandler.removeCallbacks(viewPagerChanger);
        }
        if (isDynamic && isPaused && !pause) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
        isPaused = pause;
    }


    /**
     * The internal listener registered in init. It forwards every callback to mExternalListener
     * when one is set.
     */
    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            lastPageChanged = TimeAgoHelper.getCurrentTimestamp();
            if (mExternalListener!= null) {
                mExternalListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mExternalListener!= null) {
                mExternalListener.onPageScrolled(arg0, arg1, arg2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Any state other than idle holds the timer, and idle restarts it a full period later.
            // Smooth scrolls from setCurrentItem also pass through the settling state, so a timer
            // step pauses too and restarts on idle.
            if ( arg0 == CarouselViewPager.SCROLL_STATE_IDLE ) {
                setPaused(false);
            } else {
                setPaused(true);
            }
            if (mExternalListener!= null) {
                mExternalListener.onPageScrollStateChanged(arg0);
            }
        }
    };


    // Advances only if the page hasn't just changed, then reschedules for the remaining time.
    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            if (lastPageChanged != -1) {
                long currentTime = TimeAgoHelper.getCurrentTimestamp();
                long elapsed = currentTime - lastPageChanged;
                // Allows one second of slack. With a 7000 period, an elapsed 6500 steps, but 2000
                // does not.
                if (elapsed >= (mFrequency - 1000)) {
                    // Wraps to 0 after the last page, or when there is no adapter.
                    if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                        setCurrentItem(getCurrentItem() + 1, true);
                    } else {
                        setCurrentItem(0, true);
                    }
                }
                if (isDynamic && !isPaused) {
                    // Example: an elapsed 2000 out of 7000 schedules the next tick 5000 later. An
                    // elapsed of 500 or less, or of a full period or more, waits a full period.
                    if (elapsed > 500 && elapsed < mFrequency) {
                        mHandler.postDelayed(viewPagerChanger, mFrequency - elapsed);
                    } else {
                        mHandler.postDelayed(viewPagerChanger, mFrequency);
                    }
                }
            } else {
                if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                    setCurrentItem(getCurrentItem() + 1, true);
                } else {
                    setCurrentItem(0, true);
                }
                // The first step after construction always posts a full period.
                mHandler.postDelayed(viewPagerChanger, mFrequency);
            }
        }
    };
}
