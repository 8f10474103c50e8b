/*
 * A RelativeLayout whose height is its previous measured width divided by a width-to-height ratio
 * read from the XML attribute; a ratio of -1 leaves measuring to RelativeLayout.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FullWidthRelativeLayout extends RelativeLayout {

    public float ratio;

    public FullWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FullWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthRelativeLayout(Context context) {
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
        if (ratio != -1.f) {
            // A previous width of 720 with ratio 2 gives an exact height of 360; the width spec
            // passes through.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
