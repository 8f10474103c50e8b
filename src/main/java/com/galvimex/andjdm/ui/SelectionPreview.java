/*
 * Draws a single-line, upper-case text label with a filled square at its right end holding a white
 * X, so a selected entry can show a close mark. Construction loads paints, frame-layout margins,
 * padding, colours and a typeface from resources, skipping all of it in the layout editor.
 * Measuring runs twice: once to learn the height, which also sets the square's width, then again
 * with the right padding widened by that square and the width capped at an optional maximum. The
 * nested shadow builder turns a preview into a drag shadow, using its size when the builder is
 * created.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.FontHelper;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class SelectionPreview extends TextView {
    private static final int CLOSING_CROSS_BACKGROUND_COLOR = Color.BLACK;
    private static final int CLOSING_CROSS_STROKE_COLOR = Color.WHITE;
    private static final int DEFAULT_BACKGROUND_COLOR = Color.RED;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * Applied in dip units by setUpStyle, so the label keeps the same physical size across screen
     * densities.
     */
    private static final int STICKER_TEXT_SIZE = 14;
    private Paint mCrossBgPaint;
    private Paint mCrossPaint;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    /**
     * Zero or less means no cap; only the two-argument constructor sets a positive value here.
     */
    private int mMaxWidth = 0;
    private int mBackgroundColor;
    /**
     * Spacing between previews that the containing view reads through getMargin; the layout params
     * set in setUpLayoutParams use other dimensions.
     */
    private int mMargin;

    public SelectionPreview(Context context) {
        super(context);
        // When the layout editor renders the view, init is skipped, so no paints, padding or style
        // are loaded there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SelectionPreview(Context context, int maxWidth) {
        super(context);
        // Stored before init, so the cap is in place for the first measure pass.
        mMaxWidth = maxWidth;
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SelectionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SelectionPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int measuredWidth = getWidth();
        // The close square is as wide as the view is tall; for a 200x40 view, left is 160 and the
        // square covers x 160 to 200.
        int left = measuredWidth - height;
        canvas.drawRect(left, 0, measuredWidth, height, mCrossBgPaint);
        // Both diagonals are inset by the horizontal padding on every side, vertically as well;
        // with padding 8 this line runs from (168,8) to (192,32) and the next from (168,32) to
        // (192,8).
        canvas.drawLine(left + mHorizontalPadding, mHorizontalPadding, measuredWidth - mHorizontalPadding, height - mHorizontalPadding, mCrossPaint);
        canvas.drawLine(left + mHorizontalPadding, height - mHorizontalPadding, measuredWidth - mHorizontalPadding, mHorizontalPadding, mCrossPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the height from the first pass, so the right padding reserves room for the square
        // before the second pass lays out the text.
        setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding + getCrossWidth(), mVerticalPadding);
        // Check if max width constraint must be applied
        int measuredWidth = getMeasuredWidth();
        // Measured 300 with a cap of 200 gives exactly 200; with no cap (0) the measured 300 is
        // kept as an exact width.
        int widthSpec = measuredWidth > mMaxWidth && mMaxWidth > 0 ? mMaxWidth : measuredWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Kept so getBackgoundColor can report it, since the colour cannot be read back from the
        // view's background directly here.
        mBackgroundColor = color;
    }

    public int getBackgoundColor() {
        return mBackgroundColor;
    }

    public int getMargin() {
        return mMargin;
    }

    public int getCrossWidth() {
        // Matches the square drawn in onDraw; returns 0 until the view has been measured.
        return getMeasuredHeight();
    }

    /**
     * Initialize margin and paints for background and cross, styles for {@link TextView}
     *
     * @param _context used for resource retrieving
     */
    private void init(Context _context) {
        // perform paints configuration
        setUpPaint();
        // retrieve layout margins
        setUpLayoutParams(_context);
        // setup text, color, padding, background color...
        setUpStyle();
        // Same dimension the containing view uses for its own preview spacing.
        mMargin = getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_margin);

    }

    /**
     * Setup backaground and cross paints, line width...
     */
    private void setUpPaint() {
        mCrossBgPaint = new Paint();
        mCrossBgPaint.setColor(CLOSING_CROSS_BACKGROUND_COLOR);

        int crossStroke = getResources().getDimensionPixelSize(R.dimen.summary_selection_header_entry_closing_cross_stroke);
        mCrossPaint = new Paint();
        mCrossPaint.setStrokeWidth(crossStroke);
        mCrossPaint.setColor(CLOSING_CROSS_STROKE_COLOR);
    }

    /**
     * Retrieve margins and setup layout params for this instance
     *
     * @param _context used for resource retrieving
     */
    private void setUpLayoutParams(Context _context) {
        int leftMargin = _context.getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_left_margin);
        int topMargin = _context.getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_top_margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Setup padding, background color, text size, typeface and color, ellipsizing
     */
    private void setUpStyle() {
        mVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_padding_vertical);
        mHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_padding_horizontal);
        // Measured height is still 0 here, so the right padding is only the horizontal padding
        // until onMeasure resets it.
        setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding + getCrossWidth(), mVerticalPadding);
        setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        setTextColor(DEFAULT_TEXT_COLOR);
        setAllCaps(true);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, STICKER_TEXT_SIZE);
        // The typeface comes from an asset path supplied by the helper and is loaded through the
        // Calligraphy library's utility.
        Typeface tf = TypefaceUtils.load(getContext().getAssets(), FontHelper.getDefaultFontAssetPath(getContext()));
        setTypeface(tf);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine(true);
    }

    public static class DragShadowBuilder extends View.DragShadowBuilder {
        private int mTouchX;
        private int mTouchY;
        private int mClosingCrossRadius;

        public DragShadowBuilder(SelectionPreview shadow, float _touchX, float _touchY) {
            super(shadow);

            // The float touch point is truncated to whole pixels.
            mTouchX = (int)_touchX;
            mTouchY = (int)_touchY;
            // The preview's height is read once, when the builder is created, and later reused as
            // the extra shadow size.
            mClosingCrossRadius = shadow.getHeight();
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // The shadow is square with a side of width plus the stored height; a 200x40 preview
            // gives a 240x240 shadow.
            shadowSize.set(getView().getWidth() + mClosingCrossRadius, getView().getWidth() + mClosingCrossRadius);
            shadowTouchPoint.set(mTouchX, mTouchY);
        }
    }
}
