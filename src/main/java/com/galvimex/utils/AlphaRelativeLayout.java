/*
 * Relative layout that dims its background drawable to alpha 150 of 255 while pressed; children
 * stay fully opaque because only the background is changed.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AlphaRelativeLayout extends RelativeLayout {

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // A layout without a background has nothing to dim, and this return keeps setAlpha from
        // being called on null.
        if (getBackground() == null) {
            return;
        }
        if (isPressed()) {
            getBackground().setAlpha(150);
        } else {
            getBackground().setAlpha(255);
        }
    }
}
