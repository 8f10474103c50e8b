/*
 * Scrolls the list's whole content down and back up on its own, waiting three seconds between
 * passes. A Handler reposts one Runnable; each run flips the direction, scrolls by the summed
 * height of all adapter rows and schedules the next run after that scroll's duration plus the
 * wait. Auto-scrolling stops ten minutes after the last restart. Touches, visibility changes,
 * pause and resume cancel or restart the cycle, and the restarts also reset that clock.
 */
package com.galvimex.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Calendar;

public class AutoScrollListView extends ListView {

	private static final int INITIAL_TIME_BEFORE_SCROLL = 3000;

	/**
	 * Measured from mTimeStart; once it is exceeded the runnable returns without reposting.
	 */
	private static final int MAX_PERIOD_SCROLL = 600000; // 10min
	
	/**
	 * Pixels per millisecond, so the duration of a pass is the distance divided by this value.
	 */
	private static final float VELOCITY = 0.01f;

	private Handler mHandler;
	private long mTimeStart;

	/**
	 * -1 means not yet measured, or cleared by an adapter data change.
	 */
	private int mDistance = -1;
	/**
	 * Flipped before every pass, so the first pass scrolls by a positive distance and the next one
	 * scrolls back.
	 */
	private boolean direction;

	
	public AutoScrollListView(Context context) {
		super(context);
		init();
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mHandler = new Handler();
		mTimeStart = getNow();
		mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
	}

	private long getNow() {
		return Calendar.getInstance().getTimeInMillis();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mTimeStart = getNow();
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
		} else {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	public void pause() {
		mHandler.removeCallbacks(mRunnable);
	}

	public void resume() {
		mTimeStart = getNow();
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears any other pending post so only one cycle is ever queued.
			mHandler.removeCallbacks(mRunnable);
			if (getVisibility() != View.VISIBLE) {
				return;
			}
			if (getNow() - mTimeStart > MAX_PERIOD_SCROLL) {
				return;
			}

			if (mDistance == -1) {
				mDistance = getTotalHeightofListView();
			}
			
			if (mDistance != -1) {
				direction = !direction;

				// Example: a 2000-pixel list gives 2000 / 0.01 = 200000 ms, so the next pass
				// starts 203 seconds later.
				int duration = (int) (mDistance / VELOCITY);
				if (direction) {
					smoothScrollBy(mDistance, duration);
				} else {
					smoothScrollBy(-mDistance, duration);
				}

				mHandler.postDelayed(mRunnable, duration + INITIAL_TIME_BEFORE_SCROLL);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mRunnable);
			break;
		// Lifting the finger restarts the ten-minute window and waits three seconds before
		// scrolling again.
		case MotionEvent.ACTION_UP:
			mTimeStart = getNow();
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, INITIAL_TIME_BEFORE_SCROLL);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getTotalHeightofListView() {
		ListAdapter mAdapter = getAdapter();

		if (mAdapter != null) {
			int mCount = mAdapter.getCount();

			int mTotalHeight = 0;
			// Clears the cached distance when the data changes, so the next run measures the rows
			// again.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					mDistance = -1; // reinitialize the length
				}
			});
			for (int i = 0; i < mCount; i++) {
				// Each row is created without a convert view and measured with no size limit, so
				// every row of the adapter is built once per measurement.
				View mView = mAdapter.getView(i, null, this);
				mView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mTotalHeight += mView.getMeasuredHeight();
			}
			return mTotalHeight;
		} else {
			return -1;
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {}
}
