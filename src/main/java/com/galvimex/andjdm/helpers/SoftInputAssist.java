/*
 * Keeps the activity's first content child sized to the visible window by reacting to global
 * layout passes. The host activity must call onResume, onPause and onDestroy from its matching
 * lifecycle callbacks. onResume attaches the listener and must run before onPause, because the
 * observer field is only assigned there. onDestroy drops the view references, so later layout
 * callbacks return without doing anything.
 */
package com.galvimex.andjdm.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// Resizes the activity's root view to the visible window area when the soft keyboard shows or hides.
public class SoftInputAssist {
	private View rootView;
	private ViewGroup contentContainer;
	private ViewTreeObserver viewTreeObserver;
	private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			possiblyResizeChildOfContent();
		}
	};
	private Rect contentAreaOfWindowBounds = new Rect();
	private FrameLayout.LayoutParams rootViewLayout;
	private int usableHeightPrevious = 0;

	public SoftInputAssist(Activity activity) {
		// Expects setContentView to have run; the cast below assumes the content container gives
		// its children FrameLayout.LayoutParams.
		contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
		rootView = contentContainer.getChildAt(0);

		if (rootView != null) {
			rootViewLayout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		}
	}

	public void onPause() {
		// isAlive skips removal on an observer that has been replaced;
		// removeGlobalOnLayoutListener is the name used before API 16.
		if (viewTreeObserver.isAlive()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewTreeObserver.removeOnGlobalLayoutListener(listener);
			} else {
				viewTreeObserver.removeGlobalOnLayoutListener(listener);
			}
		}
	}

	public void onResume() {
		// Fetches a fresh observer when the old one has died, because adding a listener to a dead
		// observer throws IllegalStateException.
		if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
			viewTreeObserver = rootView.getViewTreeObserver();
		}

		viewTreeObserver.addOnGlobalLayoutListener(listener);
	}

	public void onDestroy() {
		rootView = null;
		contentContainer = null;
		viewTreeObserver = null;
	}

	private void possiblyResizeChildOfContent() {
		if (contentContainer == null) {
			return;
		}

		contentContainer.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds);
		// Height plus top gives the bottom edge of the visible frame, e.g. top 24 and height 1000
		// give 1024.
		int usableHeightNow = contentAreaOfWindowBounds.height() + contentAreaOfWindowBounds.top;
		if (usableHeightNow != usableHeightPrevious && rootViewLayout != null) {
			// The first measurement only records a baseline, so the first layout pass never
			// resizes.
			if (usableHeightPrevious == 0) {
				// initialization
				usableHeightPrevious = usableHeightNow;
				return;
			}
			Log.d("SoftInputAssist", "request layout, old Height = " + usableHeightPrevious + ", new Height = " + usableHeightNow);
			// The height is set to the visible bottom edge, layout applies the frame at once, and
			// requestLayout makes the next pass use the new height.
			rootViewLayout.height = usableHeightNow;
			rootView.layout(contentAreaOfWindowBounds.left, contentAreaOfWindowBounds.top, contentAreaOfWindowBounds.right, contentAreaOfWindowBounds.bottom);
			rootView.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
