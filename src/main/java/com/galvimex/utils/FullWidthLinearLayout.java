/*
 * A LinearLayout whose height is its previous measured width divided by a width-to-height ratio.
 * The ratio comes from the XML attribute or from the intrinsic size of a background set through
 * setBackground or setBackgroundResource. A ratio of -1 leaves measuring to LinearLayout.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FullWidthLinearLayout extends LinearLayout {

    public float ratio;

    public FullWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthLinearLayout(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            // When the attribute is absent, the ratio keeps its current value if a background is
            // present, and is -1 otherwise.
            ratio = attrsArray.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, getBackground() != null ? ratio : -1.f);
            attrsArray.recycle();
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        if (drawable != null) {
            // Each non-null background overrides the ratio; a 1200×400 image gives 3.
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The ratio is read back from whatever background the resource produced.
        Drawable drawable = getBackground();
        if (drawable != null) {
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1.f) {
            // A previous width of 1080 with ratio 3 gives an exact height of 360; the width spec
            // passes through.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
