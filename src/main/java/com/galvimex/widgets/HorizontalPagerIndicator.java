/*
 * Draws one rectangle per page, from the attached pager's adapter count and the last selected
 * page. setViewPager registers this view as a page change listener and reads the current page.
 * Only selection causes redraws from the pager; scroll callbacks are ignored, so colours jump
 * rather than slide. Size and colour setters redraw at once.
 */
package com.galvimex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of line segments, one per page of a ViewPager, each as tall as the view. The selected
 * page's line, its two neighbours and the other lines each have their own colour.
 */
public class HorizontalPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint();
    /**
     * Sizes in pixels. Lines start at x = 0 and run left to right with no centring.
     */
    private float mLineWidth;
    private float mGapWidth;
    /**
     * Colours stay 0, fully transparent, until set.
     */
    private int mSelectedColor;
    private int mSelectedNeighborColor;
    private int mUnselectedColor;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public HorizontalPagerIndicator(Context context) {
        super(context);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setGapWidth(float gapWidth) {
        mGapWidth = gapWidth;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setSelectedNeighborColor(int color) {
        mSelectedNeighborColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mUnselectedColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The pager must not be null; the listener is added here and never removed.
        mViewPager.addOnPageChangeListener(this);
        // Read once here; afterwards only onPageSelected updates it.
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // With page 2 current, page 2 gets the selected colour, 1 and 3 the neighbour colour,
            // and 0 and 4 the unselected one.
            final int distance = Math.abs(i - mCurrentPage);
            mPaint.setColor(distance == 0 ? mSelectedColor : distance == 1 ? mSelectedNeighborColor : mUnselectedColor);
            // With 20 px lines and 4 px gaps, page 3 spans 72 to 92 px.
            final float left = i * (mLineWidth + mGapWidth);
            canvas.drawRect(left, 0, left + mLineWidth, getHeight(), mPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    /**
     * Left empty because the indicator reacts only to selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
