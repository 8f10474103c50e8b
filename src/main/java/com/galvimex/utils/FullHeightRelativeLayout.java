/*
 * A RelativeLayout measured at exactly the height its spec offers, with a width of that height
 * times the XML ratio when one is set, or the width spec's size when the ratio is -1.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FullHeightRelativeLayout extends RelativeLayout {

    public float ratio;

    public FullHeightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullHeightRelativeLayout(Context context) {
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is read regardless of mode, so an AT_MOST limit becomes the exact height.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidthMeasureSpec;
        if (ratio != -1.f) {
            // A height of 300 with ratio 0.5 gives a width of 150.
            exactWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
        } else {
            // Without a ratio, the width spec's size is made exact whatever its original mode.
            exactWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(exactWidthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
