/*
 * A LinearLayout holding an even flag, which it adds to its drawable state as a custom attribute
 * so state-list drawables can give it a different look. setEven rebuilds the drawable state only
 * when the flag changes; the flag starts false and is not read from layout attributes.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvimex.utils.interfaces.Evenable;

public class EvenLinearLayout extends LinearLayout implements Evenable {

    private boolean isEven = false;

    public EvenLinearLayout(Context context) {
        super(context);
    }

    public EvenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEven(boolean even) {
        if (even != isEven) {
            isEven = even;
            refreshDrawableState();
        }
    }

    public boolean isEven() {
        return isEven;
    }

    public static final int[] STATE_EVEN = new int[] {
            R.attr.utils_state_even
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the merged even state fits.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }

        return drawableState;
    }
}
