/*
 * Platform MediaController that puts a fullscreen button over its controls each time it is
 * anchored and forwards clicks to an optional listener. The button only exists after setAnchorView
 * has run, so callers anchor it before the button is needed.
 */
package com.galvimex.andjdm.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * MediaController with a fullscreen button in its top right corner, added each time the controls
 * are anchored; a click is reported to the listener.
 */
public class CustomMediaController extends MediaController {

    private OnFullScreenToggledListener mOnFullScreenToggledListener;

    public CustomMediaController(Context context) {
        super(context);
    }

    public void setOnFullScreenToggledListener(OnFullScreenToggledListener listener) {
        mOnFullScreenToggledListener = listener;
    }

    @Override
    public void setAnchorView(View view) {
        // Called first so the button, added afterwards as the last child, draws above the standard
        // controls.
        super.setAnchorView(view);
        final ImageButton fullScreenButton = new ImageButton(getContext());
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after anchoring still applies;
                // with none set, clicks do nothing.
                if (mOnFullScreenToggledListener != null) {
                    mOnFullScreenToggledListener.onFullScreenToggled();
                }
            }
        });
        // TOP | END puts it top right in left-to-right layouts and top left in right-to-left ones.
        addView(fullScreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public interface OnFullScreenToggledListener {
        void onFullScreenToggled();
    }
}
