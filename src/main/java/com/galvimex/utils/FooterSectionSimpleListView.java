/*
 * Keeps a copy of one section row pinned to the bottom of the list's RelativeLayout parent, as a
 * sticky footer. setAdapter builds that view from the adapter's section rows and adds it as a
 * sibling placed just after the list, aligned to the parent bottom. On every scroll, onScroll
 * walks the section positions from the last one upward to pick the section the pinned view shows
 * and how far it is pushed down as the real row comes into view. The list registers itself as its
 * own scroll listener and forwards events to any listener a caller sets. The pinned state is
 * shared through mStickyView, mViewAdded and currentGroupDisplayed.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvimex.utils.adapter.FooterSectionListAdapter;

public class FooterSectionSimpleListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * View returned by the adapter for a section position; it is passed back as the convertView
     * each time setStickyView runs and carries the utils_sticky_view id.
     */
    protected View mStickyView;
    /**
     * Caller's listener, stored by setOnScrollListener and called from onScroll and
     * onScrollStateChanged.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * True once the sticky view has been put into the parent; while false, onScroll only forwards
     * the event.
     */
    protected boolean mViewAdded = false;
    /**
     * Set in init after the list has registered itself, so that later setOnScrollListener calls
     * store the caller's listener instead of replacing this one.
     */
    protected boolean mOnScrollListenerSet = false;

    /**
     * Adapter position the sticky view was last built from in onScroll; a matching position skips
     * the rebuild.
     */
    protected int currentGroupDisplayed = 0;

    /**
     * Built once in init and reused as the sticky view's layout params, with the bottom-alignment
     * rule added in setAdapter.
     */
    protected RelativeLayout.LayoutParams mParams;

    private int lastTranslate = -1;

    @SuppressWarnings("unused")
    public FooterSectionSimpleListView(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressWarnings("unused")
    public FooterSectionSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings("unused")
    public FooterSectionSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With XML attributes the params take their layout values from them; otherwise they match
        // the parent's width and wrap the height.
        mParams = attrs != null ? new RelativeLayout.LayoutParams(context, attrs)
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The order matters: while the flag is still false this call reaches ListView and makes
        // this view the real listener; setting the flag afterwards keeps that registration in
        // place.
        setOnScrollListener(this);
        mOnScrollListenerSet = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Maps an adapter position to a child index on screen. For example, with first visible
     * position 5 and one header, firstPosition is 4, so position 7 gives child 3; a negative
     * result or one past the child count means the row is off screen.
     */
    private int getWantedPosition(int position) {
        int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
        return position - firstPosition;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Only a RelativeLayout parent together with a FooterSectionListAdapter gets a sticky
        // view; any other pairing is set as a plain list.
        if (getParent() instanceof RelativeLayout && adapter instanceof FooterSectionListAdapter) {
            FooterSectionListAdapter footerAdapter = (FooterSectionListAdapter) adapter;
            if (footerAdapter.getSectionsCount() > 0) {
                RelativeLayout parent = (RelativeLayout)getParent();
                // Every section row rebuilds the sticky view, so it ends up built from the last
                // one; sections at 0, 4 and 9 leave it showing position 9.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (footerAdapter.isSection(i)) {
                        setStickyView(i);
                    }
                }

                RelativeLayout.LayoutParams layoutParams = getStickyViewLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mStickyView.setLayoutParams(layoutParams);
                // The view is added only when it has no parent yet, at the index just after the
                // list so it draws above it; setting a new adapter reuses the view already added.
                if (mStickyView.getParent() == null) {
                    parent.addView(mStickyView, parent.indexOfChild(this) + 1, layoutParams);
                }
                mViewAdded = true;
            } else if (footerAdapter.getSectionsCount() == 0) {
                if (mViewAdded) {
                    ((RelativeLayout) getParent()).removeView(mStickyView);
                }
                mViewAdded = false;
            }
        }

        // An empty adapter hides the sticky view.
        if (adapter != null && adapter.isEmpty()) {
            if (mStickyView != null)
                mStickyView.setVisibility(INVISIBLE);
        }
    }

    protected void setStickyView(int position) {
        // The parent is cast to RelativeLayout for the getView call, so this throws
        // ClassCastException when the list sits in any other parent.
        mStickyView = getAdapter().getView(position, mStickyView, (RelativeLayout)getParent());
        mStickyView.setId(R.id.utils_sticky_view);
    }

    protected RelativeLayout.LayoutParams getStickyViewLayoutParams() {
        // Height is forced to wrap content on each call, whatever height the XML params gave.
        mParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        return mParams;
    }

    /**
     * Below Honeycomb the offset is held by a zero-length TranslateAnimation kept by setFillAfter;
     * from Honeycomb up it is set with setTranslationY.
     */
    private void setTranslation(int translation) {
        if (mStickyView != null && translation != lastTranslate) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mStickyView.setTranslationY(translation);
            } else {
                TranslateAnimation anim = new TranslateAnimation(0, 0, translation, translation);
                anim.setFillAfter(true);
                anim.setDuration(0);
                mStickyView.startAnimation(anim);
            }
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Before init sets the flag, the listener goes to ListView; afterwards it is only stored,
        // and this view forwards events to it.
        if (mOnScrollListenerSet) {
            mOnScrollListener = onScrollListener;
        } else {
            super.setOnScrollListener(onScrollListener);
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The caller's listener receives each event first, even when there is no sticky view.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (!mViewAdded)
            return;

        // Rows hidden on an earlier pass are made visible again, because at most one section row
        // is hidden below.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }

        int lastIndex = getAdapter().getCount() - 1;
        // An empty adapter leaves the sticky view as it was.
        if (lastIndex < 0)
            return;

        // Ends as the lowest section position at or after firstVisibleItem, because the scan runs
        // downward from the end and overwrites it each time.
        int lastVisibleIndex = -1;

        // section found just below the one being examined, -1 if none yet
        int sectionShowingIndex = -1;

        // Scans from the last position toward 0. It stops at the first section whose row is on
        // screen, or runs out after position 0.
        int currentSectionIndex = lastIndex;
        while (currentSectionIndex >= 0) {
            if (!((FooterSectionListAdapter) getAdapter()).isSection(currentSectionIndex)) {
                // Reaching position 0 on a non-section row means no on-screen section decided the
                // state; the view is rebuilt from the section found at or after the first visible
                // item, or hidden if there was none.
                if (currentSectionIndex == 0) {
                    if (lastVisibleIndex != -1) {
                        setStickyView(lastVisibleIndex);
                    }
                    else {
                        mStickyView.setVisibility(INVISIBLE);
                    }
                }
                currentSectionIndex--;
                continue;
            }

            if (currentSectionIndex >= firstVisibleItem) {
                lastVisibleIndex = currentSectionIndex;
            }

            int wantedChild = getWantedPosition(currentSectionIndex);

            // A section whose row is off screen becomes the candidate for the next on-screen
            // section above it, and the scan moves up.
            if (wantedChild < 0 || wantedChild >= getChildCount()) {
                getChildCount();
                sectionShowingIndex = currentSectionIndex;
                currentSectionIndex--;
                continue;
            }

            int bottom = getChildAt(wantedChild).getBottom();
            // This is the list's own measured height, not the child's, so the comparison asks
            // whether the row reaches the bottom edge of the list.
            final int childHeight = getMeasuredHeight();

            // The row touches or crosses the list's bottom, so the sticky view shows this section
            // at rest and the real row is hidden so it is not drawn twice.
            if (bottom >= childHeight) {
                if (currentGroupDisplayed != currentSectionIndex) {
                    setStickyView(currentSectionIndex);
                    currentGroupDisplayed = currentSectionIndex;
                }
                mStickyView.setVisibility(VISIBLE);
                getChildAt(wantedChild).setVisibility(INVISIBLE);
                setTranslation(0);
            } else if (sectionShowingIndex != -1) {
                if (currentGroupDisplayed != sectionShowingIndex) {
                    setStickyView(sectionShowingIndex);
                    currentGroupDisplayed = sectionShowingIndex;
                }
                mStickyView.setVisibility(VISIBLE);
                final int translation = Math.max(0, bottom - childHeight + mStickyView.getHeight());
                setTranslation(translation);
                getChildAt(wantedChild).setVisibility(VISIBLE);
            } else {
                mStickyView.setVisibility(INVISIBLE);
                getChildAt(wantedChild).setVisibility(VISIBLE);
            }

            // Only the lowest section with a row on screen decides the state; sections above it
            // are never examined.
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(listView, scrollState);
        }
    }
}
