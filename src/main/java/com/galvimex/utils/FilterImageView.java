/*
 * An ImageView that tints its image by multiplying it with a colour resource, taken from layout
 * attributes or set later, and reapplies that tint each time the drawable state is refreshed.
 * initColorFiler builds the filter from the stored resource id; refreshDrawableState applies it
 * unless filtering was turned off through enableColorFilter, which also clears the current tint.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Supports applying color filter to the image */
public class FilterImageView extends ImageView {

    private ColorFilter mFilter;
    private ColorFilter mFilterPressed;
    /**
     * -1 means no colour; only positive ids produce a filter.
     */
    private int mColorRes = -1;
    private int mColorPressedRes = -1;
    private boolean mColorFilterDisabled;

    public FilterImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // While disabled the cleared filter is left alone instead of being reapplied.
        if (!mColorFilterDisabled) {
            setColorFilter(mFilter);
            invalidate();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterImageView, 0, 0);
            mColorRes = a.getResourceId(R.styleable.FilterImageView_utils_color_filter, -1);
            a.recycle();
        }

        // No refresh is forced here during construction.
        initColorFiler(false);
    }

    @SuppressWarnings("deprecated")
    public void setFilerColor(int colorRes) {
        // While disabled a new colour is ignored and not stored, so re-enabling brings back the
        // earlier colour.
        if (mColorFilterDisabled)
            return;

        mColorRes = colorRes;
        initColorFiler(true);
    }

    public void enableColorFilter(boolean positive) {
        mColorFilterDisabled = !positive;
        if (!positive)
            clearColorFilter();
        // When re-enabled, this refresh puts the stored filter back on the image.
        refreshDrawableState();
    }

    @SuppressWarnings("deprecated")
    private void initColorFiler(boolean refresh) {
        if (!mColorFilterDisabled) {
            // Having no colour resource (-1) leaves no filter, so the image is shown untinted.
            if (mColorRes > 0) {
                mFilter = new PorterDuffColorFilter(getResources().getColor(mColorRes), PorterDuff.Mode.MULTIPLY);
            } else {
                mFilter = null;
            }
        }
        // A true refresh applies the newly built filter to the image at once.
        if (refresh)
            refreshDrawableState();
    }
}
