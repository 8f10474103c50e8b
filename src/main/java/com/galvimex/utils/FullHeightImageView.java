/*
 * An ImageView whose width is its previous measured height times a width-to-height ratio. The
 * ratio is read from the XML attribute at inflation and replaced by the intrinsic size of each
 * drawable set through setImageDrawable or setImageResource. A ratio of -1 leaves measuring
 * entirely to ImageView.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullHeightImageView extends ImageView {

    public float ratio;

    public FullHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullHeightImageView(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            float tempRatio = attrsArray.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1.f);
            // Takes the attribute's value when one is given; when the attribute is absent, the
            // ratio changes only if it already holds -1.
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
            // Each non-null drawable overrides the ratio, including one from XML; a 400×300 image
            // gives 1.333.
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The ratio is read back from whatever drawable the resource produced.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1.f) {
            // Uses the height from the previous measure pass, since super has not measured yet,
            // and leaves the height spec untouched; a last height of 150 with ratio 2 gives an
            // exact width of 300.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * ratio), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
