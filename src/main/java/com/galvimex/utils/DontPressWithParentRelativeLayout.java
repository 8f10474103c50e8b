/*
 * A RelativeLayout that ignores requests to become pressed while its direct parent is pressed;
 * release requests always pass through to the normal pressed handling.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * get rid of pressed state for the views inside list items
 */
public class DontPressWithParentRelativeLayout extends RelativeLayout {
    public DontPressWithParentRelativeLayout(Context context) {
        super(context);
    }

    public DontPressWithParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DontPressWithParentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only pressing is filtered, so the layout can always be released.
        if (pressed) {
            // A parent that is not a View, such as the view root, never blocks the press.
            if ((getParent() instanceof View) && ((View) getParent()).isPressed()) {
                return;
            }
        }
        super.setPressed(pressed);
    }
}
