/*
 * A TextView that paints its text with a vertical linear gradient. The colors come from the
 * colorStart and colorEnd attributes, with an optional colorCenter placed halfway. init reads
 * them, and onSizeChanged rebuilds the shader because the gradient spans the view's measured
 * height. Without both end colors, the text draws normally.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GradientTextView extends TextView {

    /**
     * -1 is only a placeholder; the colors are used only when mColorSet is true.
     */
    protected int mColorStart = -1;
    protected int mColorEnd = -1;
    protected int mColorCenter = -1;
    protected boolean mColorSet = false;
    protected boolean mColorCenterSet = false;

    public GradientTextView(Context context) {
        super(context);
        init(null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            // Both end colors are required; a center color given alone is ignored.
            if (attrsArray.hasValue(R.styleable.GradientTextView_colorStart) && attrsArray.hasValue(R.styleable.GradientTextView_colorEnd)) {
                mColorStart = attrsArray.getColor(R.styleable.GradientTextView_colorStart, -1);
                mColorEnd = attrsArray.getColor(R.styleable.GradientTextView_colorEnd, -1);
                mColorSet = true;
                if (attrsArray.hasValue(R.styleable.GradientTextView_colorCenter)) {
                    mColorCenter = attrsArray.getColor(R.styleable.GradientTextView_colorCenter, -1);
                    mColorCenterSet = true;
                }
            }
            attrsArray.recycle();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Runs for every constructor, with or without attributes, so each instance draws in a
            // software layer from Honeycomb up.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size change is when the height the gradient spans is known; the shader is replaced
        // on every resize.
        if (mColorSet) {
            if (!mColorCenterSet) {
                setGradient(new int[] { mColorStart, mColorEnd }, new float[] { 0, 1 });
            } else {
                // Color stops sit at the top, the middle and the bottom of the view.
                setGradient(new int[] { mColorStart, mColorCenter, mColorEnd }, new float[] { 0, 0.5f, 1 });
            }
        }
    }

    protected void setGradient(int[] colors, float[] positions) {
        // x stays 0, so the gradient runs top to bottom; REPEAT tiles it past the measured height,
        // so with a height of 48, y 60 gets the color at y 12.
        Shader shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), colors, positions, Shader.TileMode.REPEAT);
        getPaint().setShader(shader);
    }
}
