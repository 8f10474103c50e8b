/*
 * onMeasure does all the placement. It walks the children in order, picks each one's column,
 * measures it at the column width with unbounded height, and records its column and top for
 * onLayout to read back. Column bottoms start at 0 and grow as children stack, and the tallest
 * column sets the view's height. Subclasses can change the column order by overriding
 * getNextColumnDown, or the column count through mColCount, which must be at least 1 since both
 * passes divide by it.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in mColCount columns of equal width, in order, each one below the last
 * child of the column getNextColumnDown picks, so columns grow to different heights.
 */
public class StaggeredGridView extends ViewGroup {

    protected int mColCount = 2;

    /**
     * Parallel arrays indexed by child position, rebuilt on every measure and read by onLayout.
     */
    private int[] mChildColumns = new int[0];
    private int[] mChildTops = new int[0];

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Column of the child after position, which sits in col and spans spanLeft columns; by
     * default the next column to the right, wrapping to the first.
     */
    protected int getNextColumnDown(int position, int col, int spanLeft) {
        return (col + spanLeft) % mColCount;
    }

    /**
     * Same rule for filling upward; this grid only fills downward, so only subclasses use it.
     */
    protected int getNextColumnUp(int position, int col, int spanLeft) {
        return (col + spanLeft) % mColCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, e.g. 1001 px over 2 columns gives 500 each and leaves 1 px unused on
        // the right.
        final int columnWidth = width / mColCount;
        final int count = getChildCount();
        final int[] bottoms = new int[mColCount];
        mChildColumns = new int[count];
        mChildTops = new int[count];
        int col = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // The first child always goes in column 0; each later one asks with a span of 1.
            if (i > 0) {
                col = getNextColumnDown(i, col, 1);
            }
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mChildColumns[i] = col;
            mChildTops[i] = bottoms[col];
            // With two columns and heights 100, 50 and 80: columns 0, 1, 0; tops 0, 0, 100;
            // bottoms end at 180 and 50, so the height is 180.
            bottoms[col] += child.getMeasuredHeight();
        }
        int height = 0;
        for (int bottom : bottoms) {
            height = Math.max(height, bottom);
        }
        // resolveSize keeps the height within the parent's limit under AT_MOST and uses the given
        // size under EXACTLY.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int columnWidth = getMeasuredWidth() / mColCount;
        // The length check skips children added since the last measure, which have no recorded
        // column yet.
        for (int i = 0; i < getChildCount() && i < mChildColumns.length; i++) {
            final View child = getChildAt(i);
            // Uses the measured width rather than l and r, so columns match those used in
            // onMeasure; positions are relative to this view, with no padding applied.
            final int left = mChildColumns[i] * columnWidth;
            child.layout(left, mChildTops[i], left + columnWidth, mChildTops[i] + child.getMeasuredHeight());
        }
    }
}
