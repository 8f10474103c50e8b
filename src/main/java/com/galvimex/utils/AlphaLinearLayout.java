/*
 * Linear layout that drops to 70 percent opacity while pressed, but only when it is clickable; a
 * layout that is not clickable keeps whatever alpha it already has.
 */
package com.galvimex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {

	public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public AlphaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaLinearLayout(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (isClickable()) {
			if (isPressed()) {
				// View alpha is a float from 0 to 1 and fades the whole layout, children included.
				setAlpha(0.7f);
			} else {
				setAlpha(1.0f);
			}
		}
	}
}
