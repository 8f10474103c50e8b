/*
 * Truncates the text at a word boundary and appends three dots when it does not fit the view's
 * measured height. Text set from outside is saved as the full text and marks the view stale. The
 * next onDraw lays out trial versions with StaticLayout, writes the shortened result back with
 * setText, and notifies listeners when the ellipsized state flips. A flag keeps that internal
 * setText from overwriting the saved full text, and the built-in ellipsize is switched off so it
 * cannot compete with this trimming.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoEllipsizingTextView extends TextView {
	private static final String ELLIPSIS = "...";

	/**
	 * Called from resetText only when the ellipsized state differs from the previous one, with the
	 * new state.
	 */
	public static interface EllipsizeListener {
		void ellipsizeStateChanged(boolean ellipsized);
	}


	private boolean isEllipsized;
	private boolean isStale;
	/**
	 * True only during the setText in resetText, so onTextChanged ignores the view's own truncated
	 * text.
	 */
	private boolean programmaticChange;
	private String fullText;
	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
	/**
	 * Kept in step with setLineSpacing so trial layouts measure with the same spacing as the drawn
	 * text.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	public AutoEllipsizingTextView(final Context context) {
		super(context);
		isStale = true;
	}

	public AutoEllipsizingTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		isStale = true;
	}

	public AutoEllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		isStale = true;
	}

	public void addEllipsizeListener(final EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		this.ellipsizeListeners.add(listener);
	}

	public void removeEllipsizeListener(final EllipsizeListener listener) {
		this.ellipsizeListeners.remove(listener);
	}

	public boolean isEllipsized() {
		return this.isEllipsized;
	}

	@Override
	public void setMaxLines(final int maxLines) {
		super.setMaxLines(maxLines);
		// A new line limit can change the measured height, so the next draw trims the text again.
		this.isStale = true;
	}

	@Override
	public void setLineSpacing(final float add, final float mult) {
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		if (!this.programmaticChange) {
			this.fullText = text.toString();
			this.isStale = true;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (this.isStale) {
			super.setEllipsize(null);
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		String workingText = this.fullText;
		// Example: a measured height of 200 with 10 pixels of padding top and bottom leaves 180
		// pixels for text.
		final int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		boolean ellipsized;
		if (createWorkingLayout(workingText).getHeight() > availableHeight) {
			// Drop trailing words until the text plus ellipsis fits the available height
			while (createWorkingLayout(workingText + ELLIPSIS).getHeight() > availableHeight) {
				final int lastSpace = workingText.lastIndexOf(' ');
				// A last word with no space before it cannot be shortened further, so the loop
				// stops and the dots are appended even if the text still overflows.
				if (lastSpace == -1) {
					break;
				}
				workingText = workingText.substring(0, lastSpace);
			}
			workingText = workingText + ELLIPSIS;
			ellipsized = true;
		} else {
			ellipsized = false;
		}

		// Skipping an unchanged setText avoids a needless text change and relayout.
		if (!workingText.equals(getText())) {
			this.programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				this.programmaticChange = false;
			}
		}
		this.isStale = false;
		if (ellipsized != this.isEllipsized) {
			this.isEllipsized = ellipsized;
			for (final EllipsizeListener listener : this.ellipsizeListeners) {
				listener.ellipsizeStateChanged(ellipsized);
			}
		}
	}

	private Layout createWorkingLayout(final String workingText) {
		// Uses the current width minus horizontal padding, so it depends on the view having been
		// laid out before onDraw calls it.
		return new StaticLayout(workingText, getPaint(), getWidth()
				- getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				this.lineSpacingMultiplier, this.lineAdditionalVerticalPadding,
				false);
	}

	/**
	 * Left empty so neither XML nor callers can turn on framework ellipsizing; onDraw clears it
	 * through super.setEllipsize instead.
	 */
	@Override
	public void setEllipsize(final TextUtils.TruncateAt where) {
	}
}
