/*
 * Turns a ratio-sized pager into a carousel that moves one page per period on a Handler timer. It
 * moves forward, or backward with setReverse, and wraps at either end. The period is the
 * frequencySeconds attribute times 1000, or the 7000 constant when the view is built from code.
 * The internal listener stamps each page selection into lastPageChanged. The timer runnable reads
 * that stamp to skip a step and shorten its next delay after a recent change. Touch, setPaused and
 * window attach and detach all cancel or repost the same runnable instance.
 */
package com.galvimex.utils.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.R;
import com.galvimex.utils.RatioViewPager;
import com.galvimex.utils.TimeAgoHelper;

public class CarouselRatioViewPager extends RatioViewPager {

    /**
     * Default period in ms. The XML attribute's default of 7 seconds gives the same value.
     */
    public static final int CARROUSEL_FREQUENCY = 7 * 1000;

    /**
     * Stays -1 until onPageSelected first fires. While it is -1, the runnable steps without
     * checking elapsed time.
     */
    private long lastPageChanged = -1;
    private Handler mHandler;
    /**
     * When false, the init methods, setPaused, onAttachedToWindow and the runnable's reschedule
     * after a page change post nothing.
     */
    private boolean isDynamic = true;
    private boolean isPaused = false;
    private boolean isReverse = false;
    private int mFrequency = CARROUSEL_FREQUENCY;
    /**
     * Set by this view's ACTION_DOWN so that a later up or cancel knows it may resume the timer.
     */
    private boolean isStoppedByTouch = false;
    /**
     * The caller's listener. pageChangeListener forwards every callback to it, and it stays null
     * until initWithPageIndicatorAndPageListener sets it.
     */
    private ViewPager.OnPageChangeListener mExternalListener;

    public CarouselRatioViewPager(Context context) {
        super(context);
        init();
    }

    public CarouselRatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager, 0, 0);
            // Reads the period in whole seconds, so a value of 5 gives mFrequency 5000.
            int frequency = styledAttrs.getInteger(R.styleable.CarouselViewPager_frequencySeconds, 7);
            mFrequency = frequency * 1000;
            styledAttrs.recycle();
        }
        // init runs after the attribute is read, so the first posted tick already uses the
        // configured period.
        init();
    }

    /**
     * Takes effect at the next scheduling point. A tick that is already pending stays in place.
     */
    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    /**
     * Registers the internal listener so selections update lastPageChanged. It then creates the
     * Handler on the constructing thread's looper and posts the first tick one period out.
     */
    private void init() {
        setOnPageChangeListener(pageChangeListener);
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    /**
     * Creates a new Handler and posts a tick without touching the listener. Later cancels and
     * reposts reach only this new Handler.
     */
    public void initWithoutOnPageChangeListener() {
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    /**
     * Stores the caller's listener for forwarding, then replaces the Handler and posts a tick in
     * the same way as initWithoutOnPageChangeListener.
     */
    public void initWithPageIndicatorAndPageListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mExternalListener = onPageChangeListener;
        mHandler = new Handler();
        if (isDynamic) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch stops the timer. Releasing the finger or a cancelled touch restarts it only
        // when this view's own ACTION_DOWN paused it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isStoppedByTouch = true;
            setPaused(true);
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && isStoppedByTouch) {
            setPaused(false);
        }
        // The timer state is updated first, and the event is always passed on, so dragging still
        // pages normally.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending tick before reposting, so repeated attaches leave a single tick on
        // this Handler.
        mHandler.removeCallbacks(viewPagerChanger);
        if (isDynamic && !isPaused) {
            mHandler.postDelayed(viewPagerChanger, mFrequency);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the tick so the runnable does not page the view while it is off-window.
        mHandler.removeCallbacks(viewPagerChanger);
        super.onDetachedFromWindow();
    }

    /**
     * Pausing cancels the pending tick. Resuming posts a full period only on a real change from
     * paused to running, because the check reads the old isPaused before it is overwritten. Two
     * calls to setPaused(false) therefore post once.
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
     * Installed by init. It records when a page is selected and forwards every callback to
     * mExternalListener when one is set.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            lastPageChanged = TimeAgoHelper.getCurrentTimestamp();
            if (mExternalListener != null) {
                mExternalListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mExternalListener != null) {
                mExternalListener.onPageScrolled(arg0, arg1, arg2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (mExternalListener != null) {
                mExternalListener.onPageScrollStateChanged(arg0);
            }
        }
    };

    /**
     * Read on each tick, so changing direction affects only the next step.
     */
    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    // Advances only if the page hasn't just changed, then reschedules for the remaining time.
    private Runnable viewPagerChanger = new Runnable() {
        @Override
        public void run() {
            // No selection has happened yet, so the else branch steps without the time check.
            if (lastPageChanged != -1) {
                long currentTime = TimeAgoHelper.getCurrentTimestamp();
                long elapsed = currentTime - lastPageChanged;
                // Allows one second of slack. With a 7000 period, a page selected 6200 earlier
                // counts as due, but one selected 3000 earlier is skipped.
                if (elapsed >= (mFrequency - 1000)) {
                    if (isReverse) {
                        // The reverse step goes back while the index is above 0. At index 0 it
                        // wraps to the last page instead.
                        if (getAdapter() != null && getCurrentItem() > 0) {
                            setCurrentItem(getCurrentItem() - 1, true);
                        } else if (getAdapter() != null) {
                            setCurrentItem(getAdapter().getCount() - 1, true);
                        }
                    } else {
                        // The forward step wraps to 0 after the last page, and a null adapter also
                        // falls through to index 0. Example: with count 4 and current 3, the test
                        // 3 < 3 is false, so the next index is 0.
                        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                            setCurrentItem(getCurrentItem() + 1, true);
                        } else {
                            setCurrentItem(0, true);
                        }
                    }
                }
                if (isDynamic && !isPaused) {
                    // Reschedules for what is left of the period. Example: 7000 - 3000 schedules
                    // the next run 4000 ms later. The next run is at most 500 ms, or a full period
                    // or more, after a page change gets a full period.
                    if (elapsed > 500 && elapsed < mFrequency) {
                        mHandler.postDelayed(viewPagerChanger, mFrequency - elapsed);
                    } else {
                        mHandler.postDelayed(viewPagerChanger, mFrequency);
                    }
                }
            } else {
                // Takes the same step as the branch above. Only the reschedule differs: it always
                // posts a full period.
                if (isReverse) {
                    if (getAdapter() != null && getCurrentItem() > 0) {
                        setCurrentItem(getCurrentItem() - 1, true);
                    } else if (getAdapter() != null) {
                        setCurrentItem(getAdapter().getCount() - 1, true);
                    }
                } else {
                    if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                        setCurrentItem(getCurrentItem() + 1, true);
                    } else {
                        setCurrentItem(0, true);
                    }
                }
                mHandler.postDelayed(viewPagerChanger, mFrequency);
            }
        }
    };
}
