/*
 * A Button that ignores requests to become pressed while its direct parent is pressed; release
 * requests always pass through.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * get rid of pressed state for the buttons inside list items
 */
public class DontPressWithParentButton extends Button {
    public DontPressWithParentButton(Context context) {
        super(context);
    }

    public DontPressWithParentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DontPressWithParentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only pressing is filtered, so the button can always be released.
        if (pressed) {
            // A parent that is not a View, such as the view root, never blocks the press.
            if ((getParent() instanceof View) && ((View) getParent()).isPressed()) {
                return;
            }
        }
        super.setPressed(pressed);
    }
}
