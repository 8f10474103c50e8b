package com.galvimex.listeners;

import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.abstracts.OnViewBecomeVisibleCallback;

/**
 * Handle objects which have to be told when they become visible, from onScrollListener on a RecyclerView.
 * Each callback is notified once, when its row is completely visible after a scroll, then removed.
 * Call addCallback for each class you want to be told if it's visible
 */

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private SparseArray<OnViewBecomeVisibleCallback> callbacks = new SparseArray<>();
    private LinearLayoutManager layoutManager;

    public RecyclerScrollListener(LinearLayoutManager manager) {
        this.layoutManager = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (callbacks.size() > 0) {

            // Both positions are -1 when no row is completely visible, and then no callback fires.
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            int last = layoutManager.findLastCompletelyVisibleItemPosition();

            // The key is read again after each removal, which shifts the later entries down one
            // place, so an entry can be skipped until the next scroll event.
            for (int i = 0; i < callbacks.size(); i++) {

                int position = callbacks.keyAt(i);
                if (position >= first && position <= last) {
                    handleVisibility(position);
                }
            }
        }
    }

    /**
     * Add a view which implements OnViewBecomeVisibleCallback and its row position on the RecycledView
     *
     * @param handler callback to notify
     * @param rowPosition adapter position of the row
     */
    public void addCallback(OnViewBecomeVisibleCallback handler, int rowPosition) {
        // A position keeps only one callback; adding again for the same row replaces the earlier
        // one.
        callbacks.put(rowPosition, handler);
    }

    private void handleVisibility(int rowPosition) {
        callbacks.get(rowPosition).onViewBecomeVisible();
        // Each callback is removed after it fires, so it is notified once at most.
        callbacks.remove(rowPosition);
    }
}
