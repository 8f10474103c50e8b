/*
 * A RelativeLayout holding an even flag, which it adds to its drawable state as a custom attribute
 * so state-list drawables can give it a different look. The flag can come from a layout attribute
 * at construction and later changes through setEven, which rebuilds the drawable state only when
 * the value differs.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvimex.utils.interfaces.Evenable;

public class EvenRelativeLayout extends RelativeLayout implements Evenable {

    private boolean isEven = false;

    public EvenRelativeLayout(Context context) {
        super(context);
        // With no attributes the flag stays false.
        init(context, null);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The even flag is read from the CheckableRelativeLayout styleable; a missing
            // attribute gives false.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableRelativeLayout, 0, 0);
            isEven = a.getBoolean(R.styleable.CheckableRelativeLayout_utils_state_even, false);
            a.recycle();
        }
    }

    public void setEven(boolean even) {
        if (even != isEven) {
            isEven = even;
            // Rebuilding makes onCreateDrawableState add or drop the even state.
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
