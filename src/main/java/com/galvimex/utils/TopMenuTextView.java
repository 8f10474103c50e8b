/*
 * Text view with a custom selected drawable state, so state-list backgrounds or colors can style
 * the active menu item.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TopMenuTextView extends TextView {
    public final static int[] STATE_SELECTED = new int[] {
        R.attr.utils_top_menu_state_selected
    };
    private boolean isSelected = false;

    public TopMenuTextView(final Context context) {
        super(context);
    }

    public TopMenuTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuSelected(boolean isSelected) {
        // Refreshes only on a real change; the refresh makes the framework call
        // onCreateDrawableState again.
        if (isSelected != this.isSelected) {
            this.isSelected = isSelected;
            refreshDrawableState();
        }
    }

    public boolean getMenuSelected() {
        return this.isSelected;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot, which mergeDrawableStates fills with the selected attribute
        // when the flag is set.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isSelected) {
            mergeDrawableStates(drawableState, STATE_SELECTED);
        }
        return drawableState;
    }
}
