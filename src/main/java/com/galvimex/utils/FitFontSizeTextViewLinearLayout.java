/*
 * A horizontal LinearLayout that accepts only TextView children and gives all of them one shared
 * pixel font size, so that their texts, joined together, fit across the layout's width on a single
 * row. Each child added is made single-line, and the layout registers itself as that child's text
 * listener. After every text change and every measure pass, adjustFontSize joins all the child
 * texts and subtracts the paddings and margins from the width. It then shrinks the size one pixel
 * at a time, starting from the largest child size seen, and applies the result to every child.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * LinearLayout that deals with its children TextViews that need to have the
 * same (and optimal) font size. Purpose of it is to adjust font size based on
 * its textviews amount of text length.
 */
public class FitFontSizeTextViewLinearLayout extends LinearLayout implements TextWatcher {
    /**
     * Starts at -1 so the first child's size always replaces it; afterwards it holds the largest
     * text size of any child added, and every fitting pass restarts from it, letting text grow
     * back when it gets shorter.
     */
    private float mInitialTextSize = -1;
    /**
     * A scratch paint used only for measuring, so the children's own paints are not changed while
     * sizes are tried.
     */
    private Paint mPaint;

    public FitFontSizeTextViewLinearLayout(Context context) {
        super(context);
        init();
    }

    public FitFontSizeTextViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mPaint = new Paint();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Rejected here because adjustFontSize casts every child to TextView.
        if (!(child instanceof TextView)) {
            throw new IllegalArgumentException(
                    "The child should be an instance of TextView!");
        } else {
            super.addView(child, index, params);
            TextView childTextview = (TextView) child;
            float textSize = childTextview.getTextSize();
            if (textSize > mInitialTextSize) {
                mInitialTextSize = textSize;
            }
            childTextview.addTextChangedListener(this);
            // Single line with no ellipsis makes the displayed width match the one measureText
            // computes on the joined text, instead of wrapping or truncating it.
            childTextview.setSingleLine();
            childTextview.setEllipsize(null);
        }
    }

    private void adjustFontSize(int width) {
        String text = "";
        int textPadding = 0;
        TextView childTextview;
        LayoutParams params;
        for (int i = 0; i < getChildCount(); i++) {
            childTextview = (TextView) getChildAt(i);
            params = (LayoutParams) childTextview.getLayoutParams();
            textPadding += childTextview.getPaddingLeft()
                    + childTextview.getPaddingRight() + params.leftMargin
                    + params.rightMargin;
            text += childTextview.getText();
            // Overwritten on each pass, so the measurement uses the last child's typeface and
            // other paint settings.
            mPaint.set(childTextview.getPaint());

        }
        textPadding += getPaddingLeft() + getPaddingRight();
        // Empty text, or a zero width before the first layout, leaves the children's sizes
        // unchanged.
        if (!TextUtils.isEmpty(text) && width > 0) {
            float textSize = mInitialTextSize;
            int imgLayoutWidth = width - textPadding;
            mPaint.setTextSize(textSize);
            // Stops at the first size whose joined text fits the free width, or at 1 px even if it
            // still does not fit.
            while (mPaint.measureText(text) > imgLayoutWidth) {
                textSize -= 1;
                mPaint.setTextSize(textSize);
                if (textSize <= 1) {
                    break;
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                childTextview = (TextView) getChildAt(i);
                // Pixel units are needed because mInitialTextSize comes from getTextSize, which is
                // in pixels.
                childTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // do nothing;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getWidth is 0 before the first layout, so changes made at that point are fitted later by
        // onMeasure.
        adjustFontSize(getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustFontSize(getMeasuredWidth());
    }
}
