/*
 * Relative layout with two custom drawable states, checked and even, so state-list drawables can
 * style it by selection and by alternating position. Each setter changes its flag only when the
 * value differs and then calls refreshDrawableState. The framework then calls
 * onCreateDrawableState, which merges whichever custom states are on.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.galvimex.utils.interfaces.Evenable;

public class CheckableEvenRelativeLayout extends RelativeLayout implements Checkable, Evenable {

    public static final int[] STATE_CHECKED = { R.attr.utils_state_checked };
    public static final int[] STATE_EVEN = { R.attr.utils_state_even };

    private boolean isChecked = false;
    private boolean isEven = false;

    public CheckableEvenRelativeLayout(Context context) {
        super(context);
    }

    public CheckableEvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableEvenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an equal value avoids a redundant drawable refresh.
        if (checked != isChecked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void setEven(boolean state) {
        if (state != isEven) {
            isEven = state;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public boolean isEven() {
        return isEven;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots, one for each custom state, so both can be merged into the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        return drawableState;
    }
}
