/*
 * Image button with no background that fades its image to alpha 60 of 255 while pressed and back
 * to 255 otherwise. Each constructor clears the background through init. Pressed-state changes
 * then reach refreshDrawableState, which uses setImageAlpha on Jelly Bean and later and the older
 * setAlpha(int) before that; both take a 0 to 255 value.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AlphaImageButton extends ImageButton {

	public AlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AlphaImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlphaImageButton(Context context) {
		super(context);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		// setBackground only exists from Jelly Bean, so older releases need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(null);
		} else {
			setBackgroundDrawable(null);
		}
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (isPressed()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setImageAlpha(60);
			} else {
				setAlpha(60);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setImageAlpha(255);
			} else {
				setAlpha(255);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
