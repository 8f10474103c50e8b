/*
 * Sets an exact height from the measured width whenever the ratio is positive; otherwise ViewPager
 * measures as usual. Only the attribute constructor reads the ratio, so a pager built in code
 * keeps -1 and measures normally.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is its width divided by the width/height ratio given in XML (read from
 * the FullWidthImageView styleable); without a ratio it measures as usual.
 */
public class RatioViewPager extends ViewPager {

    /**
     * -1 means no ratio; any value of 0 or below also falls through to normal measuring.
     */
    private float mRatio = -1.f;

    public RatioViewPager(Context context) {
        super(context);
    }

    public RatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
        mRatio = a.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1.f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            // A 1.5 ratio on a 900 px width gives a 600 px height.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio);
            // EXACTLY makes the pager take this height whatever the parent offered. The cast
            // truncates, e.g. 1000 / 1.5 gives 666.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
