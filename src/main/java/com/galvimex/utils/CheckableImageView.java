/*
 * Image view with a custom checked drawable state that can also be set from XML. When attributes
 * are given, the initial value is read from the CheckableRelativeLayout styleable's
 * utils_state_checked attribute. setChecked and toggle then update the flag and refresh the
 * drawable state, and onCreateDrawableState adds the checked state to it when set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {

	public static final int[] STATE_CHECKED = {R.attr.utils_state_checked};

	private boolean isChecked = false;

	public CheckableImageView(Context context) {
		super(context);
		initialize(context, null);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	private void initialize(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Without attributes, as in the code-only constructor, the view starts unchecked.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckableRelativeLayout, 0, 0);
			isChecked = typedArray.getBoolean(R.styleable.CheckableRelativeLayout_utils_state_checked, false);
			// The typed array is recycled as soon as the single value has been read.
			typedArray.recycle();
		}
	}
	
	@Override
	public void setChecked(boolean checked) {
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

	/**
	 * Returns the same flag as isChecked.
	 */
	public boolean getChecked() {
		return isChecked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked) {
			mergeDrawableStates(drawableState, STATE_CHECKED);
		}
		return drawableState;
	}

}
