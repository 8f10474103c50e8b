package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shrinks its text size one pixel at a time until the text fits its width.
 */
public class FitFontSizeTextView extends TextView {

    private Paint mPaint;
    private float mInitialTextSize;
    private boolean mFitFontEnabled = true;

    public FitFontSizeTextView(Context context) {
        super(context);
        initializeFontSize(context, null);
    }
    public FitFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFontSize(context, attrs);
    }
    public FitFontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFontSize(context, attrs);
    }

    private void initializeFontSize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitFontSizeTextView, 0, 0);
            mFitFontEnabled = a.getBoolean(R.styleable.FitFontSizeTextView_fitFontEnabled, true);
            a.recycle();
        }
        // The size set at construction is the upper bound that later adjustments return to.
        mInitialTextSize = getTextSize();
        mPaint = new Paint();
        // A separate Paint is used for measuring so that trial sizes do not change the drawn text.
        mPaint.set(getPaint());
   }

    private void adjustFontSize(String text, int measuredWidth) {
        // Empty text or a width not yet known (0 before layout) leaves the size unchanged.
        if (TextUtils.isEmpty(text) || measuredWidth <= 0)
            return;

        // start from the initial text size to be able to get back to max value if possible
        float newSize = mInitialTextSize;

        // determine allowed space - minus paddings
        int availableWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        // get current text dimensions to check later if re-adjustment needed
        mPaint.set(getPaint());
        // set to appropriate size
        mPaint.setTextSize(mInitialTextSize);
        float currentWidth = mPaint.measureText(text);

        // when to adjust font size?
        if (currentWidth < availableWidth) { // width available, adjust font size if needed
            // if original and new size are different - adjust
            if (getTextSize() != mInitialTextSize)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
            return;
        }

        // no width available, find proper textSize
        // measure text with decreased font size until it fits the available width
        while (newSize > 1.0f) {
            // Steps down 1 px per pass and stops at 1 px even if the text still does not fit.
            newSize -= 1.0f;
            mPaint.setTextSize(newSize);
            if (mPaint.measureText(text) < availableWidth)
                break;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!mFitFontEnabled)
            return;

        // Takes the width from the spec, not the measured width, so the view fills the space it
        // was offered; an unspecified spec offers no width, so the measured width is kept.
        int width = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? getMeasuredWidth() : View.MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        String text = getText().toString();

        adjustFontSize(text, width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (!mFitFontEnabled)
            return;

        // Before the first layout getWidth() is 0, so no adjustment happens until a size is known.
        adjustFontSize(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mFitFontEnabled)
            return;

        // Only width changes affect the fit, so height-only changes skip the remeasure.
        if (w != oldw) {
            adjustFontSize(getText().toString(), w);
        }
    }
}
