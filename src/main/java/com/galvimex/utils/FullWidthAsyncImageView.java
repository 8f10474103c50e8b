/*
 * An AsyncImageView whose height is its width divided by a width-to-height ratio, where -1 means
 * the ratio is unknown. A ratio from XML stays fixed. Otherwise setUrl clears it whenever a
 * different image is loaded, and the next drawable sets it from its intrinsic size. The ratio goes
 * to the superclass with each URL and drives onMeasure.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvimex.asyncimageview.AsyncImageView;

public class FullWidthAsyncImageView extends AsyncImageView {

    public float ratio = -1.f;

    /**
     * True when the attribute supplied a ratio other than -1; this stops setUrl from clearing it.
     */
    public boolean mRatioSetInXML = false;

    public FullWidthAsyncImageView(Context context) {
        super(context);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            ratio = attrsArray.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1.f);
            if (ratio != -1.f) {
                mRatioSetInXML = true;
            }
            attrsArray.recycle();
        }
    }

    @Override
    public boolean setUrl(String url) {
        // a new image resets the ratio so it is taken from the new drawable, unless fixed in XML
        if (url != null && !mRatioSetInXML && (getDrawable() == null || TextUtils.isEmpty(getUrl()) || !url.equals(getUrl()))) {
            // A null URL never clears the ratio, and neither does reloading the URL already shown
            // while a drawable is present.
            ratio = -1.f;
        }
        return super.setUrl(url, ratio);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only an unknown ratio is filled in; invalidate runs even when the drawable is null.
        if (ratio == -1.f) {
            if (drawable != null) {
                // A 640×480 drawable gives 1.333.
                ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1.f) {
            // Uses the width from the previous pass; when that is still 0, the width is estimated
            // from the parent's measured width minus both sides' padding, so a parent of 1080 with
            // 16 px padding on each side gives 1048.
            int width = getMeasuredWidth();
            if (width == 0 && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - getPaddingLeft() - getPaddingRight();
            }
            // 1048 divided by ratio 1.333 gives a height of 786 after truncation.
            int constrainedHeight = (int) (width / ratio);
            // The width spec is passed through unchanged; only the height is fixed.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(constrainedHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
