// Stand-in for the PhotoView library (not served here): told of a tap on the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are fractions (0 to 1) of the shown photo's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
