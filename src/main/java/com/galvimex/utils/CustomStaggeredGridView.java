/*
 * A StaggeredGridView that changes how the next column is picked after an item spanning several
 * columns, using the same rule whether the grid fills upward or downward.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

public class CustomStaggeredGridView extends StaggeredGridView {

    public CustomStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStaggeredGridView(Context context) {
        super(context);
    }

    /*
     In the methods below, "mColCount" is the number of columns,
     "col" is the current column and
     "spanLeft" is the number of columns spanned.
    */

    @Override
    protected int getNextColumnUp(int position, int col, int spanLeft){
        int nextColumn;

        // If the span still fits after col, the next column sits just past it; with 4 columns, col
        // 1 and span 2 give 1+2+1=4, so column 3.
        if (col + spanLeft + 1 <= mColCount) {
            nextColumn = col + spanLeft;
        } else if (col + spanLeft > mColCount && spanLeft + 1 < mColCount) {
            nextColumn = spanLeft;
        } else {
            // Other cases wrap to column 0; with 4 columns, col 2 and span 2 give 5 > 4 and 4 not
            // > 4, so 0.
            nextColumn = 0;
        }
        return nextColumn;
    }

    @Override
    protected int getNextColumnDown(int position, int col, int spanLeft) {
        int nextColumn;

        // Same choice as getNextColumnUp.
        if (col + spanLeft + 1 <= mColCount) {
            nextColumn = col + spanLeft;
        } else if (col + spanLeft > mColCount && spanLeft + 1 < mColCount) {
            nextColumn = spanLeft;
        } else {
            nextColumn = 0;
        }

        return nextColumn;
    }
}
