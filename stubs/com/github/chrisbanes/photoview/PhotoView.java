// Stand-in for the PhotoView library (not served here): an ImageView that shows the whole photo.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No pinch zoom here, unlike PhotoView's own view.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
