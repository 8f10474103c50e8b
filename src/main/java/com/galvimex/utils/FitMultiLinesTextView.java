/*
 * A TextView that shrinks its own pixel font size until its text wraps within a line limit, breaks
 * only at spaces, and fits its height. The line limit comes from setMaxLinesCustom or an attribute
 * and defaults to 1. Line wrapping is simulated with Paint.breakText, and each line is moved back
 * to its last space. Fitting runs when the text changes and when the width changes. The
 * fontSizeAdjusted and measuredWidthAdjusted fields skip repeated work at the same measured width,
 * and a text change clears them.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This text view adapts font size for multiline texts.
 * Additional max lines you can set to limit lines number for text
 */
public class FitMultiLinesTextView extends TextView {

    /**
     * The word separator used both to count words and to find where lines may break.
     */
    public static final String SPACE = " ";

    /**
     * When false, onMeasure, onTextChanged and onSizeChanged return without any fitting.
     */
    private boolean mFitFontEnabled = true;
    private int mMaxLines = 1;
    /**
     * Captured once at construction; every fitting pass starts again from this size, so a later,
     * shorter text can grow back.
     */
    private float mInitialTextSize;
    private Paint mPaint;
    private boolean fontSizeAdjusted = false;
    private int measuredWidthAdjusted = 0;
    private Rect mRect = new Rect();

    public FitMultiLinesTextView(Context context) {
        super(context);
        initializeFontSize(context, null);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFontSize(context, attrs);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initializeFontSize(context, attrs);
    }

    /**
     * Changes only the limit; the next text or width change applies it.
     */
    public void setMaxLinesCustom(int maxLines) {
        mMaxLines = maxLines;
    }

    private void initializeFontSize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FitFontSizeTextView, 0, 0);
            mFitFontEnabled = a.getBoolean(
                    R.styleable.FitFontSizeTextView_fitFontEnabled, true);
            a.recycle();
            final TypedArray attributes1 = context.obtainStyledAttributes(attrs,
                    R.styleable.FitMultiLineTextView, 0, 0);
            mMaxLines = attributes1.getInteger(
                    R.styleable.FitMultiLineTextView_utils_max_lines, 1);
            attributes1.recycle();
        }

        // Read after the super constructor has applied the XML attributes, so it reflects any size
        // set in the layout file.
        mInitialTextSize = getTextSize();
        mPaint = new Paint();
        mPaint.set(getPaint());
    }

    // Skips the work when the size was already adjusted for the current width
    private void adjustFontSize(String text, int width) {
        if (fontSizeAdjusted && getMeasuredWidth() == measuredWidthAdjusted) {
            return;
        }

        if (!TextUtils.isEmpty(text) && width > 0) {
            float textSize = mInitialTextSize;
            // get words to define max lines
            int wordsLength = 0;
            // A single word must stay on one line; otherwise only mMaxLines limits the line count.
            int maxLines = Integer.MAX_VALUE;
            // Splits on each single space, so repeated spaces produce empty entries that still
            // count toward wordsLength.
            String[] words = text.split(SPACE);
            if (words != null) {
                wordsLength = words.length;
            }
            if (wordsLength == 1) {
                maxLines = 1;
            }
            int imgLayoutWidth = width - getPaddingLeft() - getPaddingRight();
            int imgLayoutHeight = getMeasuredHeight() - getPaddingTop()
                    - getPaddingBottom();
            mPaint.set(getPaint());
            mPaint.setTextSize(mInitialTextSize);

            int linesAmount = getLineCountFromPaint(text, imgLayoutWidth);
            // Text with a single word has no space to break at, so it is not checked for space
            // breaks.
            boolean isCutAtSpace = true;
            if (wordsLength >= 2) {
                isCutAtSpace = isCutAtSpace(text, imgLayoutWidth);
            }

            // Example: with mMaxLines 2, text that wraps to 3 lines at 30 px shrinks to 29 px, 28
            // px and so on, until it takes at most 2 lines with every break at a space, or until
            // the size reaches 1.
            if (linesAmount > mMaxLines
                    || linesAmount > maxLines
                    || (wordsLength >= 2 && !isCutAtSpace)) {
                while ((linesAmount > mMaxLines
                        || linesAmount > maxLines
                        || (wordsLength >= 2 && !isCutAtSpace))
                        && textSize > 1) {
                    textSize -= 1;
                    mPaint.setTextSize(textSize);

                    linesAmount = getLineCountFromPaint(text, imgLayoutWidth);
                    if (wordsLength >= 2) {
                        isCutAtSpace = isCutAtSpace(text, imgLayoutWidth);
                    }
                }
                // adjust on height with final width of a textview
                if (textSize > 1 && imgLayoutHeight > 0) {
                    // After the width fit, the size shrinks further while the estimated block
                    // height exceeds the content height.
                    int textHeight = getTextHeight(text, textSize, linesAmount);
                    while (textSize > 1 && textHeight > imgLayoutHeight) {
                        textSize -= 1;
                        linesAmount = getLineCountFromPaint(text, imgLayoutWidth);
                        textHeight = getTextHeight(text, textSize, linesAmount);
                    }
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                fontSizeAdjusted = true;
                measuredWidthAdjusted = getMeasuredWidth();
            } else if (getTextSize() != mInitialTextSize || !fontSizeAdjusted) {
                // adjust on height with real width of a textview
                if (textSize > 1 && imgLayoutHeight > 0) {
                    int textHeight = getTextHeight(text, textSize, linesAmount);
                    while (textSize > 1 && textHeight > imgLayoutHeight) {
                        textSize -= 1;
                        linesAmount = getLineCountFromPaint(text, imgLayoutWidth);
                        textHeight = getTextHeight(text, textSize, linesAmount);
                    }
                }
                // Even when no shrink is needed, this restores the initial size if an earlier,
                // longer text had shrunk it, and it marks the view as adjusted.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                fontSizeAdjusted = true;
                measuredWidthAdjusted = getMeasuredWidth();
            }
        }
    }

    /**
     * Estimates the height as the bounds height of the whole text times the line count, plus the
     * leading for each of linesAmount + 1 gaps; for example, bounds 20, leading 2 and 3 lines give
     * 60 + 8 = 68.
     */
    private int getTextHeight(String text, float textSize, int linesAmount) {
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        int height;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        if (fm != null) {
            height = (mRect.height() * linesAmount)
                    + (int) ((fm.leading) * (linesAmount + 1));
        } else {
            height = mRect.height() * linesAmount;
        }
        return height;
    }

    /**
     * Returns true only if every wrapped line can end at a space, so no word is split across
     * lines.
     */
    private boolean isCutAtSpace(String text, int width) {
        int position = 0;
        while (position < text.length()) {
            // The number of characters from position that fit in the width; 0 means not even one
            // character fits.
            int breakedWidth = mPaint.breakText(text, position, text.length(), true, width, null);
            if (breakedWidth == 0) {
                return false;
            }
            if (position + breakedWidth < text.length()) {
                // The substring includes one character past the fitting run, so a space just after
                // it still counts; a result of 0 or -1 means the line would have to cut a word.
                int lastIndexOfSpace = text.substring(position, position + breakedWidth + 1).lastIndexOf(SPACE);
                if (lastIndexOfSpace <= 0) {
                    return false;
                }
                // The next line starts at the space itself, not after it.
                breakedWidth = lastIndexOfSpace;
            }
            position += breakedWidth;
        }
        return true;
    }

    /**
     * Walks the text the same way as isCutAtSpace, but when a line has no usable space it cuts the
     * line at the last character that fits.
     */
    private int getLineCountFromPaint(String text, int width) {
        int count = 0;
        int position = 0;
        while (position < text.length()) {
            int breakedWidth = mPaint.breakText(text, position, text.length(),
                    true, width, null);
            if (breakedWidth == 0) {
                // A line limit plus one forces the caller's shrink loop to keep reducing the size
                // when nothing fits.
                return mMaxLines + 1;
            }
            if (position + breakedWidth < text.length()) {
                int lastIndexOfSpace = text.substring(position,
                        position + breakedWidth + 1).lastIndexOf(SPACE);
                if (lastIndexOfSpace > 0) {
                    breakedWidth = lastIndexOfSpace;
                }
            }
            position += breakedWidth;
            count++;
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mFitFontEnabled) {
            return;
        }
        // The measured width becomes the full width from the parent's spec rather than the text's
        // own width, so the fit uses all the space offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        // Clearing the cache makes new text be refitted even at an unchanged width.
        setNotAdjusted();
        if (mFitFontEnabled) {
            // The measured width is 0 before the first measure, so the fit is skipped and happens
            // later in onSizeChanged.
            adjustFontSize(text.toString(), getMeasuredWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mFitFontEnabled) {
            return;
        }
        // Only width changes trigger a refit; a change in height alone does not.
        if (w != oldw) {
            adjustFontSize(getText().toString(), w);
        }
    }

    private void setNotAdjusted() {
        fontSizeAdjusted = false;
        measuredWidthAdjusted = 0;
    }

}
