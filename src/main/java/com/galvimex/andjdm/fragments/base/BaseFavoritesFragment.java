/*
 * Keeps the favourites list driven by the favourite ids table: a CursorLoader reads the ids newest
 * first and hands them to the adapter. On start it also asks for the user's favourites, whose
 * answer is passed on as a CACHE_UPDATE_FAVORITE_NEWS_IDS request. Rows ask for missing content
 * through loadNewsDetails, which queues ids and fetches them one after another with
 * GET_NEWS_BY_ID. Both the success and the error callback restart the queue.
 */
package com.galvimex.andjdm.fragments.base;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.HomeSectionInterface;
import com.galvimex.andjdm.abstracts.LoadNewsInterface;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.adapters.FavoritesLoadingAdapter;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.bo.user.Favorite;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.db.DBHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.workers.CacheUpdateFavoriteNewsIdsWorker;
import com.galvimex.andjdm.workers.DeleteFavoriteNewsWorker;
import com.galvimex.andjdm.workers.SaveFavoriteNewsWorker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Favourites page: lists the favourite news ids of the cache (loader 0), syncs them from the user
 * API and fetches, one at a time, the news whose content is not cached yet.
 */
public abstract class BaseFavoritesFragment extends NetcoDataFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        LoadNewsInterface, OnNewsClickListener, HomeSectionInterface, HomePagerAdapter.HomePageFragment {

    protected FavoritesLoadingAdapter adapter;
    /**
     * Ids waiting for their fetch, in request order and without duplicates.
     */
    private final LinkedList<String> mNewsToLoad = new LinkedList<>();
    /**
     * Id of the fetch in flight, or null when none runs; loadNextNews starts a fetch only while it
     * is null.
     */
    private String mLoadingNewsId;

    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no ids; onLoadFinished fills it.
        adapter = new FavoritesLoadingAdapter(getContext(), new ArrayList<String>(), this, getLoaderManager(), this);
        adapter.setOnItemClickListener(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 0 is the only loader used here; onCreateLoader ignores the id.
        getLoaderManager().initLoader(0, null, this);
        loadRequest(DataService.WORKER_TYPE.GET_USER_FAVORITE_NEWS, new Bundle());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All rows of the ids table, PARAMS_FAVORITES_IDS columns, newest FAVORITES_ADDED_TIME
        // first.
        return new CursorLoader(getContext(), CacheHelper.getUri(getContext(), DBHelper.TABLE_FAVORITE_IDS),
                DBHelper.PARAMS_FAVORITES_IDS, null, null, DBHelper.FAVORITES_ADDED_TIME + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final List<String> ids = new ArrayList<>();
        // A null cursor yields an empty list, which empties the adapter.
        while (data != null && data.moveToNext()) {
            ids.add(data.getString(data.getColumnIndex(DBHelper.FAVORITES_NEWS_ID)));
        }
        onNewsListLoaded(ids);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    protected void onNewsListLoaded(List<String> stringList) {
        // The copy keeps the adapter from sharing the caller's list.
        adapter.setData(new ArrayList<>(stringList));
    }

    /**
     * Fetches a favourite whose content is not in the cache; its row shows it once stored.
     */
    @Override
    public void loadNewsDetails(String newsId) {
        // An id in flight, already queued or already cached is skipped, so rebinding a row never
        // asks twice; rows a and b bound twice give two fetches, not four.
        if (!newsId.equals(mLoadingNewsId) && !mNewsToLoad.contains(newsId)
                && !CacheHelper.hasFavoriteNews(getContext(), newsId)) {
            mNewsToLoad.add(newsId);
            // Does nothing while another fetch runs; the id waits until that one ends.
            loadNextNews();
        }
    }

    /**
     * One GET_NEWS_BY_ID at a time, since a new request of a type replaces the pending one.
     */
    private void loadNextNews() {
        if (mLoadingNewsId == null && !mNewsToLoad.isEmpty()) {
            mLoadingNewsId = mNewsToLoad.poll();
            loadRequest(DataService.WORKER_TYPE.GET_NEWS_BY_ID, RequestManagerHelper.getNewsByIdBundle(mLoadingNewsId));
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        switch (type) {
            case GET_USER_FAVORITE_NEWS:
                // The favourites returned by the user API become the bundle of the cache update
                // request.
                loadRequest(DataService.WORKER_TYPE.CACHE_UPDATE_FAVORITE_NEWS_IDS, CacheUpdateFavoriteNewsIdsWorker
                        .getRequestBundle(data.<Favorite>getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT)));
                break;
            case GET_NEWS_BY_ID:
                final NewsDetails news = data.getParcelable(RequestManagerHelper.NEWS);
                // The favourite may have been removed while the fetch ran; its content is then not
                // stored.
                if (news != null && CacheHelper.isFavorite(getContext(), news.id)) {
                    CacheHelper.insertFavoriteNews(getContext(), news);
                }
                // Clearing first lets loadNextNews start the next queued id; without it the queue
                // would stall.
                mLoadingNewsId = null;
                loadNextNews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        // A failed fetch also frees the slot, so one bad id does not block the rest; it is fetched
        // again only if a row asks again.
        if (type == DataService.WORKER_TYPE.GET_NEWS_BY_ID) {
            mLoadingNewsId = null;
            loadNextNews();
        }
    }

    @Override
    public void onNewsClick(NewsOverview newsOverview, ArrayList<News> news, News selectedNews) {
    }

    @Override
    public void onFavoriteRemoved(String newsId) {
        // Favourite changes from rows are sent as requests; the list itself is not edited here.
        loadRequest(DataService.WORKER_TYPE.DELETE_FAVORITE_NEWS, DeleteFavoriteNewsWorker.getRequestBundle(newsId));
    }

    @Override
    public void onFavoriteAdded(News news) {
        loadRequest(DataService.WORKER_TYPE.SAVE_FAVORITE_NEWS, SaveFavoriteNewsWorker.getRequestBundle(news));
    }

    @Override
    public Section getCurrentSection() {
        // A new Section on each call, with the literal id "favorites_id" and the main news colour.
        return new Section(getContext(), R.string.menu_favorites, "favorites_id",
                SectionsHelper.getMainNewsSectionColor(getContext()));
    }

    @Override
    public HomePagerAdapter.Page getPage() {
        return HomePagerAdapter.Page.createFavoritesPage();
    }
}
