/*
 * A RelativeLayout that keeps a checked flag and exposes it to drawables as an extra state, so
 * state-list backgrounds can style it when checked. setChecked and toggle change the flag and,
 * only on a real change, ask for the drawable state to be rebuilt; onCreateDrawableState then
 * appends the checked attribute while the flag is set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean isChecked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChecked(boolean checked) {
        // Skipping unchanged values avoids needless drawable state rebuilds.
        if (checked != isChecked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {
        setChecked(!isChecked);
    }

    public static final int[] STATE_CHECKED = new int[] {
            R.attr.utils_state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the merged checked state fits.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        return drawableState;
    }
}
