/*
 * An ImageView whose height is its previous measured width divided by a width-to-height ratio. The
 * ratio comes from the XML attribute at inflation and is replaced by the intrinsic size of each
 * drawable set through setImageDrawable or setImageResource. A ratio of -1 leaves measuring to
 * ImageView.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullWidthImageView extends ImageView {

    public float ratio;

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthImageView(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            float tempRatio = attrsArray.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1.f);
            // Takes the attribute's value when one is given; when it is absent, the ratio changes
            // only if it already holds -1.
            if (ratio == -1.f || tempRatio != -1.f) {
                ratio = tempRatio;
            }
            attrsArray.recycle();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Each non-null drawable overrides the ratio; an 800×600 image gives 1.333.
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable drawable = getDrawable();
        // The ratio is read back from whatever drawable the resource produced.
        if (drawable != null) {
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1.f) {
            // Uses the width from the previous pass with the width spec unchanged; a width of 1080
            // with ratio 1.5 gives an exact height of 720.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
