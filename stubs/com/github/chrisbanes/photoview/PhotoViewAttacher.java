// Stand-in for the PhotoView library (not served here): reports taps on an ImageView's photo.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView mImageView;
    private final GestureDetector mDetector;
    private OnPhotoTapListener mListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mListener = listener;
    }

    /** Fits the photo again, e.g. once a new picture has been set. */
    public void update() {
        // Only asks for a new layout; PhotoView's own update also resets the zoom and recomputes
        // the base matrix.
        mImageView.requestLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only single taps are read here; the library also pinch-zooms, drags and flings on these
        // events.
        mDetector.onTouchEvent(event);
        return true;
    }

    private void onTap(float x, float y) {
        Drawable drawable = mImageView.getDrawable();
        if (mListener == null || drawable == null) {
            return;
        }
        // The photo's rectangle as drawn: its own size through the image matrix, inside the padding.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mImageView.getImageMatrix().mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        if (rect.contains(x, y)) {
            mListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        }
    }
}
