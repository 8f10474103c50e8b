package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that dims itself while pressed.
 */
public class AlphaTextView extends TextView {

	public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaTextView(Context context) {
		super(context);
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (isPressed()) {
			// The view alpha survives each draw, unlike the paint alpha; each branch still calls invalidate.
			setAlpha(150 / 255f);
			invalidate();
		} else {
			setAlpha(1f);
			invalidate();
		}
	}
}
