/*
 * Fills a downward-pointing triangle whose base runs along the top padded edge and whose apex
 * touches the bottom, in a color from the utils_color attribute. init reads the color once,
 * refreshDrawableState recolors it when that attribute is a color state list, and onSizeChanged
 * rebuilds the path that onDraw fills.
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

public class TriangleView extends View {

    protected Paint mPaint;
    private Path mPath;
    private ColorStateList mColorStateList;

    public TriangleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TriangleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TriangleView(final Context context) {
        super(context);
        init(null);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        // Recolors and redraws only for a color state list; a plain color set in init stays fixed.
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

            // A missing attribute falls back to white; with no attributes at all the paint keeps
            // its default color.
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
        // Apex x is half the content width with no left padding added: w 100, left padding 20 and
        // right padding 0 give a base from 20 to 100 and an apex at 40.
        mPath.lineTo((w - getPaddingLeft() - getPaddingRight()) / 2, getHeight() - getPaddingBottom());
        mPath.close();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

}
