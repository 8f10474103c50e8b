/*
 * Pauses the AsyncImageView inside each visible list row while the list flings and unpauses it on
 * every other scroll state. Each state change walks the list's current children and looks up the
 * view with the given id inside each row.
 */
package com.galvimex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galvimex.asyncimageview.AsyncImageView;

public class AsyncImageListScrollListener implements AbsListView.OnScrollListener {

    private int mResourceId;

    public AsyncImageListScrollListener(int resourceId) {
        mResourceId = resourceId;
    }

    @Override
    public void onScrollStateChanged(AbsListView listview, int scrollState) {
        // Only a fling counts as scrolling; touch scrolling and idle both unpause loading.
        boolean scrolling = (scrollState == SCROLL_STATE_FLING);
        searchAsyncImageViews(listview, scrolling);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void searchAsyncImageViews(ViewGroup vg, boolean scrolling) {
        // Only rows attached as children of the list at this moment are visited.
        for (int it = 0, count = vg.getChildCount(); it < count; ++it) {
            View v = vg.getChildAt(it);
            // Any view found with this id is cast to AsyncImageView, so the id must belong to one.
            View view = v.findViewById(mResourceId);
            if (view != null) {
                ((AsyncImageView) view).setPaused(scrolling);
            }
        }
    }

}
