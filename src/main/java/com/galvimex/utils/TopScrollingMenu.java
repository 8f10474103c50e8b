/*
 * Horizontally scrolling row of TopMenuTextView items that keeps one item selected and scrolls it
 * to the screen center. addMenuItem inflates items into an internal LinearLayout. A tap picks an
 * item in onTouchEvent, while a drag or fling is watched by a polling Runnable that
 * onScrollChanged starts and that calls onScrollFinished once scrolling stops. The flags
 * isTouched, isScrolling and isSmoothScrolling are shared across these paths to tell user scrolls
 * from the menu's own smooth scrolls. The listener gets a null parent and an id of 0.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TopScrollingMenu extends HorizontalScrollView {
	public static final int DELAY_MILLIS = 100;

	/**
	 * Screen width in pixels, used for centering; read from the display on the first added item if
	 * still 0, and on configuration changes.
	 */
	protected int mScreenWidth = 0;
	protected int mSelectedPosition = 0;
	protected int mCurrentWidth = 0;
	protected LinearLayout mLinear;
	protected ArrayList<Point> mScrollPositions;
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
	private Handler mHandler;
	public boolean isTouched = false;
	private int lastPosition = -1;

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Scrolling counts as finished only when no finger is down and the offset has not
			// moved across one 100 ms interval; otherwise the offset is recorded and another poll
			// is posted.
			if (!isTouched && getScrollX() == lastPosition) {
				Log.d("TopMenu mRunnable", "onScrollFinished");
				onScrollFinished();
				mHandler.removeCallbacks(mRunnable);
			} else {
				Log.d("TopMenu lastPosition", "scrollX " + getScrollX());
				lastPosition = getScrollX();
				mHandler.postDelayed(mRunnable, DELAY_MILLIS);
			}
		}
	};

	public TopScrollingMenu(final Context context) {
		super(context);
		init(context);
	}

	public TopScrollingMenu(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopScrollingMenu(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener mOnItemSelectedListener) {
		this.mOnItemSelectedListener = mOnItemSelectedListener;
	}

	private void init(final Context context) {
		mHandler = new Handler();
		mScrollPositions = new ArrayList<Point>();

		mLinear = new LinearLayout(getContext());
		mLinear.setOrientation(LinearLayout.HORIZONTAL);
		mLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(mLinear);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Updates the width after rotation; padding already set by addMenuItem is not recomputed
		// here.
		mScreenWidth = size.x;
	}

	public void addMenuItem(int stringId, int drawableLeftResId) {
		addMenuItem(getContext().getString(stringId), drawableLeftResId);
	}

	public void addMenuItem(String sTitre, int drawableLeftResId) {

		TopMenuTextView vTextView = (TopMenuTextView) (LayoutInflater.from(getContext()).inflate(R.layout.utils_top_menu_item, mLinear, false));
		vTextView.setText(sTitre);
		vTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeftResId, 0, 0, 0);

		// first added text view is auto selected
		vTextView.setMenuSelected((mLinear.getChildCount() == mSelectedPosition) ? true : false);

		// just an estimation
		int textViewSize = getTextViewSize(sTitre, vTextView);
		// End offset adds the estimated width and both margins; example: current width 0, size 200
		// and margins of 10 each give 220, which becomes the next item's start.
		int endX = mCurrentWidth + textViewSize + ((LinearLayout.LayoutParams) vTextView.getLayoutParams()).leftMargin + ((LinearLayout.LayoutParams) vTextView.getLayoutParams()).rightMargin;

		mScrollPositions.add(new Point(mCurrentWidth, endX));
		mCurrentWidth = endX;

		mLinear.addView(vTextView);

		if (mLinear.getChildCount() == 1) {
			if (mScreenWidth == 0) {
				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				mScreenWidth = size.x;
			}
			// Left padding lets the first item reach the center: screen 1080 and item 200 give
			// (1080 - 200) / 2 = 440.
			mLinear.setPadding((mScreenWidth - textViewSize) / 2, 0, 0, 0);
		}

		// Right padding is reset on every add from the newest item's size, so the last item can
		// also be centered.
		mLinear.setPadding(mLinear.getPaddingLeft(), 0, (mScreenWidth - textViewSize) / 2, 0);
	}

	protected int getTextViewSize(String text, TopMenuTextView vTextView) {
		// Text width plus twice the drawable padding and twice the left drawable's intrinsic
		// width; a left drawable must be set, since index 0 is dereferenced.
		int textViewSize = (int) vTextView.getPaint().measureText(text) + vTextView.getCompoundDrawablePadding() * 2 + vTextView.getCompoundDrawables()[0].getIntrinsicWidth() * 2;
		return textViewSize;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handledHere = super.onTouchEvent(ev);

		final int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
				isTouched = false;
				// A release that ends a drag is left to the scroll polling instead of being
				// treated as a tap.
				if (isScrolling) {
					return handledHere;
				}
				for (int i = 0; i < mLinear.getChildCount(); i++) {
					TopMenuTextView v = (TopMenuTextView) mLinear.getChildAt(i);
					int right = ((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin + v.getRight();
					int left = v.getLeft() - ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin;

					// Converts the touch x to content coordinates so it can be compared with each
					// child's margin-inclusive bounds.
					float x = ev.getX() + getScrollX();
					if (x >= left && x <= right) {
						selectItem(i);
					}
				}
				return true;
			case MotionEvent.ACTION_DOWN:
				// A new touch clears the smooth-scroll flag, so the scroll that follows this touch
				// gets snapped in onScrollFinished.
				isSmoothScrolling = false;
				isTouched = true;
				return true;
			case MotionEvent.ACTION_CANCEL:
				isTouched = false;
				return true;
			default:
				return handledHere;
		}
	}

	private void selectItem(int position) {
		if (position != mSelectedPosition) {
			mSelectedPosition = position;
			for (int i = 0; i < mLinear.getChildCount(); i++) {
				TopMenuTextView v = (TopMenuTextView) mLinear.getChildAt(i);

				if (mSelectedPosition == i) {
					v.setMenuSelected(true);

					int right = ((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin + v.getRight();
					int left = v.getLeft() - ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin;

					// Scroll offset that puts the item's center at mid screen; example: left 900,
					// right 1100 and screen 1080 give 900 + 100 - 540 = 460.
					int newScrollX = left + (right - left) / 2 - mScreenWidth / 2;
					if (right != -1 && left != -1 && getScrollX() != newScrollX) {
						smoothScrollTo(newScrollX, getScrollY());
						// Marks this scroll as the menu's own, so onScrollFinished returns without
						// snapping again when it settles.
						isSmoothScrolling = true;
					}
				} else {
					v.setMenuSelected(false);
				}
			}
			if (mOnItemSelectedListener != null)
				mOnItemSelectedListener.onItemSelected(null, mLinear.getChildAt(position), position, 0);
		}
	}

	private void onScrollFinished() {
		// Stop of a scroll started by smoothScrollTo: only the flags are cleared, since the item
		// was already chosen.
		if (isSmoothScrolling) {
			Log.d("TopMenu onScrollFinished", "isSmoothScrolling");
			isSmoothScrolling = false;
			isScrolling = false;
			return;
		}

		int right = -1;
		int left = -1;

		for (int i = 0; i < mLinear.getChildCount(); i++) {
			TopMenuTextView v = (TopMenuTextView) mLinear.getChildAt(i);
			// Screen center in content coordinates; an item whose margin-inclusive bounds contain
			// it is selected, items not containing it are deselected.
			int x = getScrollX() + mScreenWidth / 2;
			int childRight = ((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin + v.getRight();
			int childLeft = v.getLeft() - ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin;

			if (x >= childLeft && x <= childRight) {
				if (mSelectedPosition != i) {
					Log.d("TopMenu mSelectedPosition", "mSelectedPosition " + i);

					mSelectedPosition = i;
					v.setMenuSelected(true);

					if (mOnItemSelectedListener != null)
						mOnItemSelectedListener.onItemSelected(null, mLinear.getChildAt(mSelectedPosition), i, 0);
				} else {
					Log.d("TopMenu already selected", "mSelectedPosition " + mSelectedPosition);
				}
				right = childRight;
				left = childLeft;
			} else {
				v.setMenuSelected(false);
			}
		}

		// When no item holds the center, left and right stay -1 and no scroll is issued.
		int newScrollX = left + (right - left) / 2 - mScreenWidth / 2;
		if (right != -1 && left != -1 && getScrollX() != newScrollX) {
			Log.d("TopMenu smoothScrollTo", "newScrollX " + newScrollX);
			smoothScrollTo(newScrollX, getScrollY());
			isSmoothScrolling = true;
		}
		isScrolling = false;
	}

	@Override
	protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
		super.onScrollChanged(currentX, currentY, oldX, oldY);
		// Posts the polling loop once per scroll; later offset changes are picked up by mRunnable
		// itself.
		if (!isScrolling) {
			mHandler.postDelayed(mRunnable, DELAY_MILLIS);
			isScrolling = true;
		}
	}

	public boolean isScrolling = false;
	public boolean isSmoothScrolling = false;
}
