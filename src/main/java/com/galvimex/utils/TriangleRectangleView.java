/*
 * Fills a right-angled triangle with corners at the top-left, top-right and bottom-right of the
 * view, in a color from the utils_color attribute of the TriangleView styleable. init reads the
 * color once, refreshDrawableState recolors it when the attribute is a color state list, and
 * onSizeChanged rebuilds the path that onDraw fills.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleRectangleView extends View {

    protected Paint mPaint;
    private Path mPath;
    private ColorStateList mColorStateList;

    public TriangleRectangleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TriangleRectangleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TriangleRectangleView(final Context context) {
        super(context);
        init(null);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        // Only a color state list reacts to state changes; a plain color stays as init set it.
        if (mColorStateList != null) {
            mPaint.setColor(mColorStateList.getColorForState(getDrawableState(), mPaint.getColor()));
            invalidate();
        }
    }

    private void init(final AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TriangleView);

            // The attribute may hold a state list or a plain color; if it is missing the paint
            // falls back to white, and with no attributes at all the paint keeps its default
            // color.
            mColorStateList = a.getColorStateList(R.styleable.TriangleView_utils_color);

            if (mColorStateList == null) {
                int color = a.getColor(R.styleable.TriangleView_utils_color, Color.WHITE);
                mPaint.setColor(color);
            } else {
                mPaint.setColor(mColorStateList.getColorForState(getDrawableState(), mPaint.getColor()));
            }
            a.recycle();
        }
        mPath = new Path();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mPath.moveTo(getPaddingLeft(), getPaddingTop());
        mPath.lineTo(w - getPaddingRight(), getPaddingTop());
        // The bottom vertex subtracts both paddings from the width: w 100 with left and right
        // padding of 10 puts the top-right corner at x 90 and the bottom vertex at x 80.
        mPath.lineTo(w - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPath.close();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

}
