package com.galvimex.andjdm.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

/**
 * ReplacementSpan, that sets a background color behind the text and wraps it.
 */
public class WrapBackgroundColorSpan extends ReplacementSpan {
    private Paint mBgPaint;
    private Rect mTextBounds;
    private int mPadding;
    private int mAlignMode;

    /* No exceeding the boundaries of the line. Move text to up about half line height. */
    public static final int ALIGN_TOP = 1;
    /* No exceeding the boundaries of the line. Move text to down about half line height. */
    public static final int ALIGN_BOTTOM = 2;

    public WrapBackgroundColorSpan(int bgColor) {
        this(bgColor, ALIGN_BOTTOM);
    }

    public WrapBackgroundColorSpan(int bgColor, int alignMode) {
        // Only ALIGN_TOP and ALIGN_BOTTOM are accepted. Any other value fails at construction
        // instead of in draw.
        switch (alignMode) {
            case ALIGN_TOP:
            case ALIGN_BOTTOM:
                break;
            default:
                throw new RuntimeException("Unknown align policy.");
        }
        mBgPaint = new Paint();
        mBgPaint.setColor(bgColor);
        mTextBounds = new Rect();
        mAlignMode = alignMode;
    }

    /**
     * Span will be as wide as the text plus padding.
     * Padding value equals half of the line height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Calculate space that will take the text along with padding.
        paint.getTextBounds(text.toString(), start, end, mTextBounds);
        int lineHeight = paint.getFontMetricsInt(fm);
        // The padding is stored for draw, which assumes getSize ran first with the same text.
        // mTextBounds is shared state between the two calls. For example, a line height of 40
        // gives a padding of 20, so 100 px of text yields a width of 120.
        mPadding = lineHeight / 2;
        return mTextBounds.width() + mPadding;
    }

    /**
     * Main part for drawing text span.
     * In this step need take care about position of text block and background.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float rectX;
        float rectY;
        float rectWidth;
        float rectHeight;
        float textX;
        float textY;

        switch (mAlignMode) {
            case ALIGN_BOTTOM:
                /* position of rect x and y shows referenced point. Now it's top left corner of rect */
                rectX = x;
                // The rect rises from the bottom by the text height plus the padding. For example,
                // bottom 50, height 30 and padding 20 give rectY = 0.
                rectY = bottom - mTextBounds.height() - mPadding;
                rectWidth = mTextBounds.width() + mPadding;
                rectHeight = bottom;

                /* position of text x and y shows left bottom corner of text.
                 * Padding value equal half of the text line, but here we need to offset approximately on 1/4 of padding and 1/2 of padding - left side.
                 */
                textX = x + mPadding / 2;
                // Integer division applies, so a padding of 20 lifts the baseline by 5 px.
                textY = bottom - mPadding / 4;
                break;
            case ALIGN_TOP:
                /* position of rect x and y shows referenced point. Now it's top left corner of rect */
                rectX = x;
                rectY = top;
                rectWidth = mTextBounds.width() + mPadding;
                rectHeight = top + mTextBounds.height() + mPadding;

                /* position of text x and y shows left bottom corner of text.
                 * Padding value equal half of the text line, but here we need to offset approximately on half of padding.
                 */
                textX = x + mPadding / 2;
                textY = top + mTextBounds.height() + mPadding / 2;
                break;
            default:
                throw new RuntimeException("Unknown align policy.");
        }
        // The last argument is the bottom edge, not a height, so rectHeight is passed as an
        // absolute y coordinate.
        canvas.drawRect(rectX, rectY, rectX + rectWidth, rectHeight, mBgPaint);
        canvas.drawText(text.subSequence(start, end).toString(), textX, textY, paint);
    }

    /**
     * Changing the colour affects only later draws; the span does not trigger a redraw itself.
     */
    public void setColor(int color) {
        mBgPaint.setColor(color);
    }
}
