/*
 * Lets a pinch on this image be detected without losing its clicks. Each touch goes first to a
 * ScaleGestureDetector that callers set from outside, then to the normal ImageView handling.
 */
package com.galvimex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that hands its touches to a scale gesture detector as well, so a pinch on it can be
 * caught; clicks still work as usual.
 */
public class ScalableImageView extends ImageView {

    /**
     * Null until setScaleGestureDetector is called; while it is null, touches take only the plain
     * ImageView path.
     */
    private ScaleGestureDetector mScaleGestureDetector;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        mScaleGestureDetector = scaleGestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        // The detector's own return value is not used; the event still goes to the superclass
        // next, so clicks and long presses keep working.
        mScaleGestureDetector.onTouchEvent(event);
        // The gesture is kept even when the image is not clickable, so the second finger of a
        // pinch reaches the detector.
        super.onTouchEvent(event);
        return true;
    }
}
