/*
 * Shows favorite news on tablets in a horizontal RecyclerView coloured with the current section's
 * colour, using the adapter and loading logic of BaseFavoritesFragment. On each horizontal scroll
 * it tells every live item view how far its left edge is from the screen's horizontal centre. A
 * text view shows the empty-favorites message when the loaded list is null or empty.
 */
package com.galvimex.andjdm.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.fragments.base.BaseFavoritesFragment;
import com.galvimex.andjdm.ui.PreCachingLayoutManager;
import com.galvimex.andjdm.ui.news.NewsOverviewFavorite;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoritesTabletFragment extends BaseFavoritesFragment {


    private TextView emptyView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView horizontalSectionRecycler = view.findViewById(R.id.horizontal_classic_section_recycler);
        horizontalSectionRecycler.setBackgroundColor(getCurrentSection().getColor());
        horizontalSectionRecycler.setLayoutManager(new PreCachingLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        horizontalSectionRecycler.setAdapter(adapter);
        horizontalSectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                handleScroll();
            }
        });

        emptyView = view.findViewById(R.id.no_articles_text);
        // The layout's text view is reused with the favorites message.
        emptyView.setText(R.string.empty_favorites_text);
    }

    /**
     * Offsets come from on-screen positions rather than scroll deltas, so each view receives an
     * absolute value on every scroll event.
     */
    private void handleScroll() {
        if (adapter != null) {
            // Every stored entry is visited by index, whatever its key. Null entries and
            // cleared references are skipped.
            SparseArray<WeakReference<NewsOverviewFavorite>> views = adapter.getViews();
            for (int i = 0; i < views.size(); i++) {
                WeakReference<NewsOverviewFavorite> value = views.valueAt(i);
                if (value != null) {
                    NewsOverviewFavorite newsOverviewFavorite = value.get();
                    if (newsOverviewFavorite != null) {
                        int[] location = new int[2];
                        newsOverviewFavorite.getLocationOnScreen(location);
                        // Left edge minus half the screen width. On a 1080-pixel-wide screen, a
                        // view at x=300 gets -240 and a view at x=540 gets 0.
                        int offsetPixels = (location[0] - getContext().getResources().getDisplayMetrics().widthPixels / 2);
                        newsOverviewFavorite.onPageScrolledHorizontal(offsetPixels);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewsListLoaded(List<String> stringList) {
        super.onNewsListLoaded(stringList);
        // A null or empty list shows the message; any entry hides it.
        emptyView.setVisibility(stringList == null || stringList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_section_classic;
    }
}
