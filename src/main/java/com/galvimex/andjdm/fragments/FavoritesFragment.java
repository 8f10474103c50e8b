/*
 * Lists favorite news in a vertical RecyclerView inside a SwipeLayout whose top and bottom swipes
 * are enabled only at the matching end of the list. The adapter comes from BaseFavoritesFragment.
 * This class wires the views, starts loader 0 with itself as the callbacks, and shows an empty
 * view when the loaded list is null or empty.
 */
package com.galvimex.andjdm.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.fragments.base.BaseFavoritesFragment;
import com.galvimex.andjdm.ui.PreCachingLayoutManager;
import com.galvimex.andjdm.ui.SwipeLayout;

import java.util.List;

public class FavoritesFragment extends BaseFavoritesFragment {

    public static final int REQUEST_CODE_LAST_VISIBLE_NEWS = 100;
    private RecyclerView recyclerView;
    private SwipeLayout mSwipeLayout;
    private View emptyView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);

        // Refresh swipes go to the parent fragment only if it implements the listener; otherwise
        // no listener is set.
        if (getParentFragment() instanceof SwipeLayout.OnSwipeListener) {
            mSwipeLayout.setOnRefreshListener((SwipeLayout.OnSwipeListener) getParentFragment());
        }
        recyclerView.setAdapter(adapter);
        final PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = layoutManager.findFirstVisibleItemPosition();
                int firstFullVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastFullVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Visible positions minus one. It is 0 when a single item shows, and also when
                // both lookups return -1 with nothing laid out, so neither swipe is enabled in
                // those cases.
                int visibleItem = lastVisibleItem - position;
                int totalItemCount = adapter.getItemCount();

                // Both swipes are reset on every scroll event, then at most one is turned back on.
                mSwipeLayout.enableSwipeBottom(false);
                mSwipeLayout.enableSwipeTop(false);

                if (visibleItem > 0) {
                    // Top takes priority. With 10 items, a first fully visible position of 0
                    // enables top; otherwise a last fully visible position of 9 enables bottom.
                    // When the whole list fits, only top is enabled.
                    if (firstFullVisibleItemPosition == 0) {
                        mSwipeLayout.enableSwipeTop(true);
                    } else if (lastFullVisibleItemPosition == totalItemCount - 1) {
                        mSwipeLayout.enableSwipeBottom(true);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        emptyView = view.findViewById(R.id.fragment_fav_empty_view);

        // Loader id 0, with this fragment passed as the loader callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onNewsListLoaded(List<String> stringList) {
        super.onNewsListLoaded(stringList);
        // A null or empty list shows the empty view; any entry hides it.
        emptyView.setVisibility(stringList == null || stringList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_section_favorites;
    }
}
