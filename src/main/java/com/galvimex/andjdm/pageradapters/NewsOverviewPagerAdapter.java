/*
 * Lays out a home-style pager whose list mixes News items and Integer ad-slot numbers. Each News
 * item becomes a classic or opinions card, and anything else becomes an ad page. instantiateItem
 * inflates each page and records a weak reference in mViews keyed by position, and destroyItem
 * drops that entry. getView and updateFavorites read the live pages through mViews. removeAd and
 * insertAd keep adsHidden, a set of ad numbers as strings, and setNews strips those numbers from
 * every new list. getItemPosition answers POSITION_NONE, so each notifyDataSetChanged rebuilds all
 * pages.
 */
package com.galvimex.andjdm.pageradapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.HomeAdsProvider;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsProvider;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.ui.ParallaxAdContainer;
import com.galvimex.andjdm.ui.news.NewsOverview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewsOverviewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Screens with a diagonal below this many inches are not offered the 300x600 ad size.
     */
    private static final double MIN_DIAGONAL_300x600 = 5.5;
    private static final int NEWS_CLASSIC_ITEM_VIEW_TYPE = 1;
    private static final int NEWS_OPINIONS_ITEM_VIEW_TYPE = 2;
    private static final int AD_ITEM_VIEW_TYPE = 3;
    private ArrayList<Object> mData;
    private Section mSection;
    /**
     * Weak references let pages that the pager has dropped be garbage-collected even if
     * destroyItem has not yet removed their entry.
     */
    private SparseArray<WeakReference<View>> mViews;
    private OnNewsClickListener mListener;
    private Context mContext;
    private boolean isOpinionsSection;
    private AdHelper.AdLoadedCallback mAdLoadedCallback;
    /**
     * Hidden ad numbers are kept as strings and are parsed to Integer only when they are removed
     * from a list.
     */
    private Set<String> adsHidden = new HashSet<>();
    private AdsProvider adsProvider;

    public NewsOverviewPagerAdapter(Context context,
                                    ArrayList<Object> news,
                                    Section section,
                                    OnNewsClickListener listener,
                                    AdHelper.AdLoadedCallback adLoadedCallback, AdsProvider adsProvider) {
        mData = news;
        mViews = new SparseArray<>();
        if (section != null && SectionsHelper.isOpinionsSection(context, section.id)) {
            isOpinionsSection = true;
        }
        mListener = listener;
        mSection = section;
        mContext = context;
        mAdLoadedCallback = adLoadedCallback;
        this.adsProvider = adsProvider;
    }

    public void setNews(ArrayList<Object> news) {
        for (String ah : adsHidden) {
            try {
                // Boxing to Integer makes this the remove(Object) overload, which deletes the
                // first element equal to that number rather than the element at that index. The
                // caller's list is changed in place.
                news.remove(Integer.valueOf(ah));
            } catch (NumberFormatException nfe) {
                Log.d("NewsAdapter", "Failed to convert " + ah + " to Integer");
            }
        }

        if (mSection.name.toUpperCase().contains("SPECTA")) {
            Log.d("NewsAdapter", "setNews with data size = " + news.size());
        }
        mData = news;
        notifyDataSetChanged();
    }

    public View getView (int position) {
        if (mViews != null && mViews.get(position) != null) {
            return mViews.get(position).get();
        }
        return null;
    }

    public void updateFavorites() {
        if (mViews != null && mContext != null) {
            for (int i = 0; i < mViews.size(); i++) {
                // The referent may already have been collected, and then instanceof is false and
                // the entry is skipped.
                View view = mViews.get(mViews.keyAt(i)).get();
                if (view instanceof NewsOverview) {
                    NewsOverview newsOverview = (NewsOverview) view;
                    News news = newsOverview.getModel();
                    if (news != null) {
                        // Only news cards are refreshed; ad entries hold the ad container, not a
                        // NewsOverview.
                        newsOverview.updateIsFavorite(CacheHelper.isFavorite(mContext, news.id));
                    }
                }
            }
        }
    }

    /**
     * Positions past the end of mData fall through to the ad type, as does any element that is not
     * a News.
     */
    private int getItemViewType(int position) {
        if (mData.size() > position) {
            Object object = mData.get(position);
            if (object instanceof News) {
                News news = (News) object;
                // Every item in an opinions section uses the opinions layout, and in other
                // sections only column items do.
                if (isOpinionsSection || news.isColumn()) {
                    return NEWS_OPINIONS_ITEM_VIEW_TYPE;
                } else {
                    return NEWS_CLASSIC_ITEM_VIEW_TYPE;
                }
            }
        }
        return AD_ITEM_VIEW_TYPE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object;
        int viewType = getItemViewType(position);
        int layoutId = getLayoutId(viewType);
        if (viewType == NEWS_CLASSIC_ITEM_VIEW_TYPE || viewType == NEWS_OPINIONS_ITEM_VIEW_TYPE) {
            object = inflateNewsView((News) mData.get(position), layoutId, container, position);
        } else {
            // A position beyond the data gets ad number 1; otherwise the element must be an
            // Integer, because getItemViewType sent every News to the branch above.
            object = inflateAdView(mData.size() > position ? ((Integer) mData.get(position)) : Integer.valueOf(1), layoutId, container, position);
        }
        return object;
    }

    private View inflateNewsView(News news, int layoutId, ViewGroup container, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        NewsOverview newsOverview = rootView.findViewById(R.id.news_overview);
        // The section colour is applied only when the whole section is opinions, not to single
        // column items in other sections.
        if (isOpinionsSection) {
            newsOverview.setSectionColor(mSection.getColor());
        }
        newsOverview.setModel(news, false);
        newsOverview.setOnClickListener(this);
        newsOverview.setOnNewsClickListener(mListener);
        // A long press favourites the card for a logged-in user and otherwise suggests logging in.
        // It is consumed whenever the view is a NewsOverview.
        newsOverview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view instanceof NewsOverview) {
                    if (SSOHelper.isLoggedIn(mContext)) {
                        NewsOverview overview = (NewsOverview) view;
                        addToFavoriteList(overview);
                    } else {
                        DialogHelper.showSuggestToLogin(mContext, true);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        container.addView(rootView);

        mViews.put(position, new WeakReference<View>(rootView));
        return rootView;
    }

    private View inflateAdView(Integer adNumber,
                               int layoutId,
                               ViewGroup container,
                               int position) {
        View rootView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        final ImageView placeholder = rootView.findViewById(R.id.placeholder_image);
        Drawable drawable = placeholder.getDrawable();
        // MULTIPLY tints the placeholder with the section colour.
        drawable.setColorFilter(mSection.getColor(), PorterDuff.Mode.MULTIPLY);
        placeholder.setImageDrawable(drawable);
        HomeAdsProvider.AdInfo adInfo = new HomeAdsProvider.AdInfo(mSection, false, position);
        PublisherAdView adView = adsProvider.getAdView(adInfo);
        ParallaxAdContainer adContainerView = rootView.findViewById(R.id.ad_container);
        // A provider that already holds a view for this section and position reuses it instead of
        // loading another.
        if(adView != null) {
            // The cached ad view may still be attached to an earlier page's container. Android
            // lets a view have only one parent, so it must be detached before addView.
            ViewGroup parentView = (ViewGroup) adView.getParent();
            if(parentView != null)
                parentView.removeView(adView);
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
        } else {
            // The ad unit path is the section's dfp_path followed by "/homepage".
            String adSection = String.format("%s/%s", mSection.dfp_path, "homepage");
            // For a 1080x1920 screen at 440 dpi in both axes, the diagonal is sqrt(2.45² + 4.36²),
            // about 5.0 inches. That is under 5.5, so only 320x480 and 300x250 are requested.
            if(getScreenDiagonalInches() < MIN_DIAGONAL_300x600)
                adsProvider.loadAdView(adInfo, adSection, String.valueOf(adNumber), false, new AdSize(320, 480), new AdSize(300, 250));
            else
                adsProvider.loadAdView(adInfo, adSection, String.valueOf(adNumber), false, new AdSize(300, 600), new AdSize(320, 480), new AdSize(300, 250));
        }
        container.addView(rootView);

        // An ad page records its ad container rather than its root, so getView returns the
        // container for ad positions.
        mViews.put(position, new WeakReference<View>(adContainerView));
        return rootView;
    }

    public void insertAd(final String ad) {
        // Only the hidden mark is cleared; the slot returns to the data only when a later setNews
        // list contains that number.
        adsHidden.remove(ad);
        notifyDataSetChanged();
    }

    public void removeAd(final String ad) {
        adsHidden.add(ad);
        try {
            Integer adObj = Integer.valueOf(ad);
            // mData.remove is given an Integer object, so it removes by value, not by index.
            mData.remove(adObj);
            if (mSection.name.toUpperCase().contains("SPECTA")) {
                Log.d("NewsAdapter", "setNews with data size = " + mData.size());
            }
            notifyDataSetChanged();
        } catch (NumberFormatException nfe) {
            Log.d("NewsAdapter", "Failed to convert " + ad + " to Integer");
        }
    }

    private double getScreenDiagonalInches() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // widthPixels / xdpi gives width in inches through float division, and the diagonal
        // follows from Pythagoras.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    private void addToFavoriteList(NewsOverview newsOverview) {
        News newsAtIndex = newsOverview.getModel();
        // An already-favourited card is left alone, so the animation and the listener call happen
        // once per card.
        if (newsAtIndex != null && !newsOverview.isFavorite()) {
            if (newsOverview.getImageView() != null) {
                AnimHelper.favoriteAnimation(newsOverview.getImageView());
            }
            mListener.onFavoriteAdded(newsAtIndex);
            newsOverview.updateIsFavorite(true);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // No page keeps its position after a data change; this makes removed ads and reordered
        // news show at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself as the page key.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && v instanceof NewsOverview) {
            NewsOverview newsOverview = (NewsOverview) v;
            // The listener gets a list holding only the News items, with ad slots left out.
            mListener.onNewsClick(newsOverview, filterNews(), newsOverview.getModel());
        }
    }

    private ArrayList<News> filterNews() {
        ArrayList<News> newsArrayList = new ArrayList<>();
        if (mData != null) {
            for (Object o : mData) {
                if (o instanceof News) {
                    newsArrayList.add((News) o);
                }
            }
        }
        return newsArrayList;
    }

    private int getLayoutId(int viewType) {
        switch (viewType) {
            case NEWS_OPINIONS_ITEM_VIEW_TYPE:
                return R.layout.item_opinions;
            case AD_ITEM_VIEW_TYPE:
                return R.layout.item_ad_home;
            default:
                return R.layout.item_classic_news;
        }
    }
}
