/*
 * Dims the button's background drawable to alpha 60 of 255 while pressed and restores it to fully
 * opaque otherwise, each time the drawable state is refreshed.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class AlphaButton extends Button {

	public AlphaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaButton(Context context) {
		super(context);
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (isPressed()) {
			// Drawable alpha runs from 0 to 255, so 60 leaves the background about a quarter
			// opaque.
			getBackground().setAlpha(60);
		} else {
			getBackground().setAlpha(255);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
