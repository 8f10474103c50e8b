package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that dims its text paint while pressed.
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
			// Changing the paint alpha does not redraw by itself, so each branch calls invalidate.
			getPaint().setAlpha(150);
			invalidate();
		} else {
			getPaint().setAlpha(255);
			invalidate();
		}
	}
}
