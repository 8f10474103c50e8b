/*
 * Gives the button a circular outline from its current size and clips its drawing to it, so the
 * background, image and elevation shadow all take that shape. Every constructor runs the same
 * setup.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

/**
 * Round image button that floats over the article, clipped to a circle that casts its shadow.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The view's size is read at each call, so the shape follows its bounds; a
                // non-square view gets an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipping, the outline would only shape the shadow while the content kept its
        // rectangle.
        setClipToOutline(true);
    }
}
