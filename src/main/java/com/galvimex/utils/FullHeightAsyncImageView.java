/*
 * An AsyncImageView that sizes itself to a height and derives its width from a width-to-height
 * ratio, where -1 means the ratio is unknown. The ratio comes from the utils_ratio_width_height
 * attribute or from the first drawable that has an intrinsic size, and setUrl passes it to the
 * superclass with each URL. onMeasure then makes both dimensions exact.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvimex.asyncimageview.AsyncImageView;

public class FullHeightAsyncImageView extends AsyncImageView {

    public float ratio = -1.f;

    public FullHeightAsyncImageView(Context context) {
        super(context);
    }

    public FullHeightAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullHeightAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the attribute from the FullWidthImageView styleable; when it is absent the
            // ratio stays -1.
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            ratio = attrsArray.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1.f);
            attrsArray.recycle();
        }
    }

    @Override
    public boolean setUrl(String url) {
        // Passes the current ratio through the superclass's two-argument setUrl.
        return super.setUrl(url, ratio);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only the first drawable with an intrinsic size sets the ratio; later images keep it.
        // A null drawable or one without an intrinsic size leaves the ratio unset.
        if (ratio == -1.f && drawable != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            // Sets the width from the last measured height so the new ratio shows before the next
            // layout pass; a height of 200 with ratio 1.5 gives a width of 300.
            final int height = getMeasuredHeight();
            setMeasuredDimension((int) (height * ratio), height);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int constrainedHeight;
        // A fixed layout height is used as is, even if the spec offers a different size;
        // MATCH_PARENT or WRAP_CONTENT fall back to the size from the spec, whatever its mode.
        int height = getLayoutParams().height;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        constrainedHeight = height;

        int constrainedWidth;
        if (ratio != -1.f) {
            // The cast truncates: a height of 100 with ratio 1.333 gives a width of 133.
            constrainedWidth = (int) (constrainedHeight * ratio);
        } else {
            constrainedWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Both specs are EXACTLY, so the superclass is held to exactly these sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(constrainedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(constrainedHeight, MeasureSpec.EXACTLY));
    }
}
