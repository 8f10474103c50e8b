/*
 * A RecyclerView adapter over favorite news id strings. Each bound row is a NewsOverviewFavorite
 * view: binding requests the news details through LoadNewsInterface and restarts a loader keyed by
 * the id's hash, with the view as its callbacks. Bound views are remembered per position through
 * weak references, which getViews exposes. A click opens the loaded news either in the details
 * screen under a favorites section or, when it has an external link, in a web page activity.
 * setData skips the refresh when the new list holds the same ids.
 */
package com.galvimex.andjdm.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.LoadNewsInterface;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.ui.news.NewsOverviewFavorite;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesLoadingAdapter extends BaseRecyclerAdapter<String, FavoritesLoadingAdapter.FavoriteHolder> {

    private LoadNewsInterface loadNewsInterface;
    private LoaderManager loaderManager;
    /**
     * Keyed by adapter position and held weakly, so recycled views are not kept alive. Binding
     * another holder at the same position overwrites the entry.
     */
    private SparseArray<WeakReference<NewsOverviewFavorite>> mViews;
    private OnNewsClickListener onNewsClickListener;

    public FavoritesLoadingAdapter(Context context, List<String> favoritesList,
            LoadNewsInterface loadNewsInterface,
            LoaderManager loaderManager,
            OnNewsClickListener onNewsClickListener) {
        super(context, favoritesList);
        this.loadNewsInterface = loadNewsInterface;
        this.loaderManager = loaderManager;
        mViews = new SparseArray<>();
        this.onNewsClickListener = onNewsClickListener;
    }

    @Override
    public void setHasStableIds(final boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    protected void onBindViewHolder(final FavoriteHolder holder, final String newsId, final int position,
            int viewType) {

        Log.d("BaseFavoritesFragment", "onBindView called for newsId = " + newsId
                + ", pos = " + position);
        // The details are requested on every bind, including rebinds while scrolling.
        loadNewsInterface.loadNewsDetails(newsId);
        holder.setNewsId(newsId);
        holder.newsOverviewFavorite.setOnNewsClickListener(onNewsClickListener);
        // The loader id is newsId.hashCode(), and restartLoader discards any earlier loader with
        // that id. Two ids with equal hash codes map to the same loader.
        loaderManager.restartLoader(newsId.hashCode(), null, holder.newsOverviewFavorite);
        mViews.put(position, new WeakReference<>(holder.newsOverviewFavorite));
    }

    @Override
    protected FavoriteHolder getViewHolderInstance(final View v, final int viewType) {
        return new FavoriteHolder(v);
    }

    public class FavoriteHolder extends BaseViewHolder {

        private NewsOverviewFavorite newsOverviewFavorite;

        public FavoriteHolder(final View itemView) {
            super(itemView);
            newsOverviewFavorite = (NewsOverviewFavorite) itemView;
        }

        public void setNewsId(String newsId) {
            newsOverviewFavorite.setNewsId(newsId);
        }
    }

    @Override
    protected int getLayoutId(final int viewType) {
        return R.layout.item_news_favorite;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The clicked view must be the row's NewsOverviewFavorite. If its news has not loaded yet,
        // the click does nothing.
        NewsOverviewFavorite newsOverviewFavorite = (NewsOverviewFavorite) v;
        News news = newsOverviewFavorite.getNews();
        if (news != null) {
            Context context = v.getContext();
            ArrayList<News> dataSet = new ArrayList<>();
            dataSet.add(news);
            // The details screen gets a one-item list at position 0, under a section built from
            // the favorites label with the main news colour.
            Intent intent = IntentActionHelper
                    .getNewsDetailsIntent(context, new Section(context, R.string.menu_favorites,
                            "favorites_id", SectionsHelper.getMainNewsSectionColor(mContext)),
                            dataSet, 0);
            // An external link takes precedence, and the details intent built above is then not
            // used.
            context.startActivity(news.hasExternalLink() ? IntentActionHelper
                    .getWebPageActivityIntent(v.getContext(), news.mainElement.getUrl()) : intent);
        }
    }

    public SparseArray<WeakReference<NewsOverviewFavorite>> getViews() {
        return mViews;
    }

    @Override
    public void setData(ArrayList<String> data) {
        if(data != null && mDataSet != null) {
            // The lists are compared as sets. For example, old [a,b] and new [b,a] count as
            // unchanged, so there is no notify, yet the new order is stored. [a,a,b] against [a,b]
            // also counts as unchanged.
            boolean changed = !(data.containsAll(mDataSet) && mDataSet.containsAll(data));
            mDataSet = data;
            if(changed) {
                notifyDataSetChanged();
            }
        } else {
            // When either list is null, the base adapter's setData handles the update.
            super.setData(data);
        }
    }
}
