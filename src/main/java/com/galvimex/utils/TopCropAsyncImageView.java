/*
 * Scales the loaded drawable uniformly so it covers the padded content area, cropping only at the
 * right or bottom because the matrix holds a scale and no translation. Each constructor switches
 * to matrix scaling so the custom image matrix is used, and setFrame recomputes the scale whenever
 * the view's bounds are assigned.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.asyncimageview.AsyncImageView;

public class TopCropAsyncImageView extends AsyncImageView {

    public TopCropAsyncImageView(final Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropAsyncImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropAsyncImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            Matrix matrix = getImageMatrix();
            float scale;
            int viewWidth = (r - l) - getPaddingLeft() - getPaddingRight();
            int viewHeight = (b - t) - getPaddingTop()
                    - getPaddingBottom();
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();

            // Cross-multiplied aspect test: a drawable relatively wider than the view is fitted by
            // height, otherwise by width. Example: a 200x100 drawable in a 100x100 view gives
            // 20000 > 10000 and scale 1.0, so 100 pixels of width spill off the right.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scale = (float) viewHeight / (float) drawableHeight;
            } else {
                scale = (float) viewWidth / (float) drawableWidth;
            }
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
        // The matrix is computed from the new frame bounds before the superclass applies the
        // frame.
        return super.setFrame(l, t, r, b);
    }
}
