/*
 * Static view helpers for drawable tinting, loading an image through Picasso scaled to the view's
 * width or height, sp and pixel conversion, and text underlining. loadImageWithRatio is the only
 * one that defers work, waiting for layout when the side it needs is still zero.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.squareup.picasso.Picasso;

public final class UiHelper
{
	public static Drawable tintDrawable(Context context, @DrawableRes int drawableId, @ColorInt int tint) {
		// mutate gives this drawable its own state, so the tint does not reach other drawables
		// loaded from the same resource; wrap makes setTint work on older platform versions.
		Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId).mutate());
		DrawableCompat.setTint(d, tint);
		return d;
	}
	
	public static Drawable tintDrawable(Drawable drawable, @ColorInt int tint) {
		Drawable d = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTint(d, tint);
		return d;
	}

	/**
	 * With fullWidth true the image is resized to the view width with height 0, and with false to
	 * the view height with width 0; the zero side lets Picasso keep the aspect ratio. An empty or
	 * null URL hides the view.
	 */
	public static void loadImageWithRatio(final Context context, final ImageView imageView, final String url, final boolean fullWidth) {
		if(!TextUtils.isEmpty(url)) {
			final int targetWidth = fullWidth ? imageView.getWidth() : 0;
			final int targetHeight = fullWidth ? 0 : imageView.getHeight();
			if(targetWidth == 0 && targetHeight == 0) {
				// View has not been layouted yet
				imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
	                    final int viewWidth = fullWidth ? imageView.getWidth() : 0;
	                    final int viewHeight = fullWidth ? 0 : imageView.getHeight();
	                    // Waits until the needed side is non-zero, then removes itself so the
	                    // image loads only once.
	                    if(viewWidth != 0 || viewHeight != 0) {
	                        final ViewTreeObserver observer = imageView.getViewTreeObserver();
	                        // API levels below JELLY_BEAN only have the older removal method name.
	                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                            observer.removeGlobalOnLayoutListener(this);
	                        } else {
	                            observer.removeOnGlobalLayoutListener(this);
	                        }
	                        // Visibility is checked when the size arrives, so a view hidden by
	                        // then gets no image.
	                        if (imageView.getVisibility() == View.VISIBLE) {
	                        	Picasso.with(context).load(url).resize(viewWidth, viewHeight).into(imageView);
	                        }				
	                    }
					}
				});
			} else {
				if (imageView.getVisibility() == View.VISIBLE) {
					Picasso.with(context).load(url).resize(targetWidth, targetHeight).into(imageView);
				}
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
	
	public static int convertSpToPixels(float sp, Context context) {
		// For example, 14 sp with a scaled density of 2 gives 28 px; the cast cuts off fractions.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
	
	public static float pixelsToSp(Context context, float px) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    // Inverse of convertSpToPixels without rounding: 28 px at a scaled density of 2 gives 14
	    // sp.
	    return px / scaledDensity;
	}

	public static void underlineText(TextView textView) {
		if (textView != null) {
			// OR-ing keeps the existing paint flags, and a null view is ignored.
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	}
}
