/*
 * A horizontal ViewPager made to look and respond vertically. The page transformer cancels each
 * page's horizontal slide and moves it by the same fraction of its height, while touch coordinates
 * are swapped so vertical drags drive the pager's horizontal scrolling. Edge glow is turned off.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages vertically: pages are moved from the horizontal slide to a vertical one,
 * and touches have their x and y swapped before the pager reads them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in page widths: -1 for the previous page, 1 for
                // the next. The next page is shifted one width left, back onto the screen, and one
                // height down.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the event's coordinates, scaled to the view's sides; calling it twice restores them.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Changes the event in place. On a 1080 × 1920 view, a touch at (540, 480) becomes (270,
        // 960), so a quarter of the way down maps to a quarter of the way across.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    /**
     * Pages move horizontally underneath, so scrolling up or down is scrolling left or right.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Since the event was changed in place and goes on to the children when not intercepted,
        // it is swapped back first.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
