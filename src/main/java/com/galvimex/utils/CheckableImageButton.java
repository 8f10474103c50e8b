/*
 * Image button that acts as a checkbox by adding a custom checked drawable state. setChecked and
 * toggle refresh the drawable state, and onCreateDrawableState merges the checked state in when it
 * is set, so a state-list drawable can show the two looks.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * This widget is for using ImageButton view as checkbox.
 *
 */
public class CheckableImageButton extends ImageButton implements Checkable {

	public static final int[] STATE_CHECKED = {R.attr.utils_state_checked};

	private boolean isChecked = false;

	public CheckableImageButton(Context context) {
		super(context);
	}


	public CheckableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void setChecked(boolean checked) {
		// An unchanged value returns without refreshing the drawable state.
		if (checked != isChecked) {
			isChecked = checked;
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
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single custom state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        return drawableState;
    }
}
