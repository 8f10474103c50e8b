/*
 * Slot on the favourites screen that shows one saved news item. It serves as loader callbacks for
 * a cursor on the FAVORITES table filtered by the current newsId, parses the stored JSON into a
 * News and places a device-specific NewsOverview inside a ViewSwitcher. The switcher shows the
 * empty page until a row for the current id loads, and returns to it when the id changes or the
 * row is missing or unreadable. setNewsId must come before results arrive, since onLoadFinished
 * dereferences the id.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.db.DBHelper;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsOverviewFavorite extends PercentFrameLayout implements LoaderManager.LoaderCallbacks<Cursor> {

    private News news;
    private NewsOverview newsOverview;
    private ViewGroup newsOverviewContainer;
    private ViewSwitcher viewSwitcher;
    private String newsId;
    /**
     * Child indexes in the ViewSwitcher: 0 is the empty state, 1 holds the card.
     */
    public static final int PAGE_NO_CONTENT_NUMBER = 0;
    public static final int PAGE_CONTENT_NUMBER = 1;
    private OnNewsClickListener onNewsClickListener;

    public NewsOverviewFavorite(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.news_overview_favorite, this);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        newsOverviewContainer = (ViewGroup) findViewById(R.id.news_overview_container);
    }

    public NewsOverviewFavorite(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.news_overview_favorite, this);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        newsOverviewContainer = (ViewGroup) findViewById(R.id.news_overview_container);
    }

    public NewsOverviewFavorite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.news_overview_favorite, this);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        newsOverviewContainer = (ViewGroup) findViewById(R.id.news_overview_container);
    }

    /**
     * Only a real change of id returns to the empty page; setting the same id again keeps the
     * current content.
     */
    public void setNewsId(String newsId) {
        final String oldId = this.newsId;
        this.newsId = newsId;
        if (!TextUtils.equals(newsId, oldId))
            hideContent();
    }

    /**
     * Stored for cards inflated later and also forwarded to the current card.
     */
    public void setOnNewsClickListener(OnNewsClickListener listener) {
        onNewsClickListener = listener;
        if (newsOverview != null)
            newsOverview.setOnNewsClickListener(listener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String where = "favorites_news_id = ?";
        // Selects favourites rows whose favorites_news_id equals the current id, bound as a
        // selection argument, with DBHelper.PARAMS_FAVORITES as the projection and no sort order.
        return new CursorLoader(getContext(), CacheHelper.getUri(getContext(), "FAVORITES"), DBHelper.PARAMS_FAVORITES, where, new String[]{String.valueOf(newsId)}, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loaders are keyed by the news id hash; ignore results for another news
        if (newsId.hashCode() == loader.getId()) {
            // Only the first row is used. A null or empty cursor falls through to hideContent.
            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                JSONObject json = null;
                try {
                    json = new JSONObject(data.getString(data.getColumnIndex("favorites_json")));
                } catch (JSONException e) {
                    // A parse failure leaves json null, so the slot ends on the empty page instead
                    // of a card.
                    e.printStackTrace();
                }

                if (json != null) {
                    final Init init = NetcoApplication.getInit(getContext());
                    // The item gets the main news section colour and an ad path made by joining
                    // dfpRootPath and favoriteDfpPath with no separator.
                    news = new News(getContext(), json, SectionsHelper.getMainNewsSectionColor(getContext()),
                            String.format("%s%s", init.dfpRootPath, init.favoriteDfpPath));


                    inflateNewsOverview();
                    newsOverview.setModel(news);
                    showContent();
                    return;
                }
            }
            hideContent();
        }
    }

    /**
     * Tablets choose the layout by kind: blog post first, then column, otherwise story. Phones
     * always use the small layout. Each layout's root must be a NewsOverview subclass for the cast
     * to hold.
     */
    private void inflateNewsOverview() {
        if (news != null) {
            final NewsOverview overview;
            if (ActivityHelper.isTablet(getContext())) {
                if (news.isBlogPost())
                    overview = (NewsOverview) inflate(getContext(), R.layout.item_favorite_news_blogpost, null);
                else if (news.isColumn()) {
                    overview = (NewsOverview) inflate(getContext(), R.layout.item_favorite_news_column, null);
                } else {
                    overview = (NewsOverview) inflate(getContext(), R.layout.item_favorite_news_story, null);
                }
            } else {
                overview = (NewsOverview) inflate(getContext(), R.layout.item_favorite_news_small, null);
            }

            if (onNewsClickListener != null)
                overview.setOnNewsClickListener(onNewsClickListener);
            // A fresh card is inflated on every load but installed only when none exists or its
            // class differs. Otherwise it is dropped, and the existing card receives the new
            // model. That card already got the listener here on its first inflation or through
            // setOnNewsClickListener.
            if (newsOverview == null || !newsOverview.getClass().equals(overview.getClass())) {
                newsOverview = overview;
                Log.d("BaseFavoritesFragment", "Readding view, id = " + news.hashCode());
                newsOverviewContainer.removeAllViews();
                newsOverviewContainer.addView(newsOverview);
            }
            showContent();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void showContent() {
        viewSwitcher.setDisplayedChild(PAGE_CONTENT_NUMBER);
    }

    private void hideContent() {
        viewSwitcher.setDisplayedChild(PAGE_NO_CONTENT_NUMBER);
    }

    public News getNews() {
        return news;
    }

    /**
     * Forwards pager scroll to the card; ignored until a card has been inflated.
     */
    public void onPageScrolledHorizontal(int position) {
        if (newsOverview != null) {
            newsOverview.onPageScrolledHorizontal(position);
        }
    }
}
