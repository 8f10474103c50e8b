/*
 * Image view that fades its image to alpha 60 of 255 while pressed and back to 255 otherwise,
 * using setImageAlpha on Jelly Bean and later and setAlpha(int) on earlier releases. Any
 * background the view was given is left untouched.
 */
package com.galvimex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

	public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaImageView(Context context) {
		super(context);
	}

	/**
	 * The lint suppression covers setImageAlpha, which the version check guards at run time.
	 */
	@SuppressLint("NewApi")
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
