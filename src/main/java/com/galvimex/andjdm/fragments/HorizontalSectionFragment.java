/*
 * Shows one section's news as a horizontal strip, mixing articles, ad slots and an optional
 * six-columns block in one adapter list. Two loads run side by side: the base class's news load
 * ends in setNews, and the six-columns request ends in onSixColumnsLoaded. The newsLoaded and
 * sixColumnsLoaded flags let whichever finishes second build the list with getMergedData, then
 * apply any pending jump and the parallax. Ads are spliced in by addAds as Integer markers whose
 * views the adapter keeps by position. NewsAdapter also keeps weak references to bound views, so
 * scroll handling and favourite refreshes can reach them.
 */
package com.galvimex.andjdm.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.HomeAdsProvider;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsHolder;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.abstracts.OnViewBecomeVisibleCallback;
import com.galvimex.andjdm.bo.ClientEditorials;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.ui.PreCachingLayoutManager;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.ui.news.NewsSixBlocks;
import com.galvimex.andjdm.ui.news.UpdateFavoriteStatusInterface;
import com.galvimex.listeners.RecyclerScrollListener;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalSectionFragment extends BaseSectionFragment implements AdsHolder {

    /**
     * Pending jump requests read by scrollIfNeeded. They start at the first item by default, so
     * the first data set shows from the beginning.
     */
    private boolean scrollToEnd = false;
    private boolean scrollToStart = true;

    /**
     * Result of the GET_SIX_COLUMNS request. It stays null until that request ends, and may be
     * null after an error.
     */
    private ArrayList<News> sixColumnsNews;

    /**
     * Completion flags for the two parallel loads. loadNews resets both, and the list is only
     * built once both are set, or once the six-columns load is not needed.
     */
    private boolean sixColumnsLoaded = false;
    private boolean newsLoaded = false;

    private RecyclerView recyclerView;
    protected NewsAdapter newsAdapter;

    @Override
    protected void onNewsClicked(NewsOverview newsOverview, ArrayList<News> newsList, News news) {
        if (news.hasExternalLink()) {
            handleClickOnExternalLinkNews(news);
        } else {
            Intent intent = IntentActionHelper.getNewsDetailsIntent(getActivity(), mModel, newsList, news);
            getActivity().startActivityForResult(intent, 100);
        }
    }

    /**
     * Requires a section; a null one throws at once rather than failing later. The section goes
     * into the argument bundle, so it comes back with the fragment after recreation.
     */
    public static HorizontalSectionFragment newInstance(Section model) {
        if (model == null) {
            throw new IllegalArgumentException("Model can't be null.");
        }

        final Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_section_fragment_model", model);

        final HorizontalSectionFragment fragment = new HorizontalSectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Is false when the fragment is detached (no context), so callbacks arriving then neither wait
     * for nor request the extra block.
     */
    private boolean needToLoadSixColumns() {
        return (getContext() != null) && SectionsHelper.isNewsWith6Columns(getContext(), mModel.id);
    }

    @Override
    protected void loadNews(boolean isItPullToRefresh) {
        newsLoaded = false;
        sixColumnsLoaded = false;
        if (isItPullToRefresh) {
            scrollToStart = true;
        }
        super.loadNews(isItPullToRefresh);
        if (needToLoadSixColumns()) {
            final ClientEditorials.EditorialSection section = SectionsHelper.getEditorialSection(getContext(), mModel.id);
            if (section != null && !TextUtils.isEmpty(section.getOpinionsSectionId())) {
                loadRequest(DataService.WORKER_TYPE.GET_SIX_COLUMNS, RequestManagerHelper.getNewsBySectionIdBundle(section.getOpinionsSectionId(), mModel.getColor(), mModel.dfp_path, mModel.getSize(getContext())));
            } else {
                sixColumnsLoaded = true;
                onSixColumnsLoaded();
            }
        }
    }

    @Override
    protected void setNews(boolean isItPullToRefresh) {
        newsLoaded = true;
        if (sixColumnsLoaded || !needToLoadSixColumns()) {
            newsAdapter.setData(getMergedData());
            scrollIfNeeded();
            handleScroll();
        }
    }

    /**
     * Mirror of setNews for the second load: marks the block done and renders only if the main
     * news is already in.
     */
    private void onSixColumnsLoaded() {
        sixColumnsLoaded = true;
        if (newsLoaded) {
            newsAdapter.setData(getMergedData());
            scrollIfNeeded();
            handleScroll();
        }
    }

    /**
     * Ads are inserted first, so their 1-based positions count articles only. The six-columns
     * block is then placed second and shifts everything after it.
     */
    private ArrayList<Object> getMergedData() {
        final ArrayList<Object> mergedData = addAds(mNews);
        if (sixColumnsNews != null && !sixColumnsNews.isEmpty()) {
            addSixColumns(mergedData, sixColumnsNews);
        }
        return mergedData;
    }

    @Override
    protected void onNewsUpdated() {
        super.onNewsUpdated();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Places the block at index 1 only when there are at least two items. For [n1, n2, 3] the
     * result is [n1, block, n2, 3]. A list of zero or one item gets no block.
     */
    private void addSixColumns(ArrayList<Object> data, ArrayList<News> sixColumnNews) {
        if (data != null && data.size() > 1) {
            data.add(1, sixColumnNews);
        }
    }

    @Override
    protected void setLayout() {
        final PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        final RecyclerScrollListener rsl = new RecyclerScrollListener(layoutManager);
        recyclerView.addOnScrollListener(rsl);
        newsAdapter = new NewsAdapter(getContext(), null, getLoaderManager(), mModel, rsl, onNewsClickListener);
        recyclerView.setAdapter(newsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                handleScroll();
            }
        });
    }

    @Override
    public void updateFavoriteNews() {
        super.updateFavoriteNews();
        newsAdapter.updateFavorites();
    }

    @Override
    protected View inflateClassicSection(LayoutInflater inflater, ViewGroup container) {
        // The strip's background takes the section colour, which also tints ad placeholders and
        // opinion cards in the adapter.
        View view = super.inflateClassicSection(inflater, container);
        recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_classic_section_recycler);
        recyclerView.setBackgroundColor(mModel.getColor());
        return view;
    }

    @Override
    public void onPageScrolled(int position) {
        handleScroll();
    }

    // horizontal recyclerView has a parallax animation effect on the image
    private void handleScroll() {
        if (newsAdapter != null) {
            final SparseArray<WeakReference<View>> views = newsAdapter.getViews();
            for (int i = 0; i < views.size(); i++) {
                final WeakReference<View> viewRs = views.get(i);
                if (viewRs != null && viewRs.get() instanceof NewsOverview) {
                    AnimHelper.parallaxAnimation((NewsOverview) viewRs.get());
                }
            }
        }
    }

    /**
     * Setting one direction clears the other, so the last call wins. If the list is still empty,
     * the request waits for the next render.
     */
    public void setScrollToEnd() {
        scrollToEnd = true;
        scrollToStart = false;
        scrollIfNeeded();
    }

    public void setScrollToStart() {
        scrollToStart = true;
        scrollToEnd = false;
        scrollIfNeeded();
    }

    /**
     * Applies at most one pending jump and only once there are items, so a request made before
     * data arrives is held until setNews or onSixColumnsLoaded runs. Start wins over end when both
     * are set. Each branch clears its own flag once the jump is made.
     */
    private void scrollIfNeeded() {
        if (newsAdapter != null && recyclerView != null && newsAdapter.getItemCount() > 0) {
            if (scrollToStart) {
                recyclerView.scrollToPosition(0);
                scrollToStart = false;
            } else if (scrollToEnd) {
                recyclerView.scrollToPosition(newsAdapter.getItemCount() - 1);
                scrollToEnd = false;
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {
        if (type == DataService.WORKER_TYPE.GET_SIX_COLUMNS) {
            sixColumnsNews = bundle.getParcelableArrayList("result");
            onSixColumnsLoaded();
        } else {
            super.onRequestFinishedSuccess(type, bundle);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
        if (type == DataService.WORKER_TYPE.GET_SIX_COLUMNS) {
            sixColumnsNews = bundle.getParcelableArrayList("result");
            onSixColumnsLoaded();
        }
        super.onRequestFinishedError(type, bundle);
    }

    @Override
    public void insertAd(PublisherAdView adView, String id) {
        if (!isRemoving()) {
            setNews(false);
        }
    }

    @Override
    public void removeAd(String id) {
    }

    @Override
    protected ArrayList<Object> addAds(List<News> news) {
        final ArrayList<Object> newsList = new ArrayList<>();
        if (news != null) {
            newsList.addAll(news);
        }
        for (int i = 0; i < mModel.getAdPositions().size(); i++) {
            final int pos = mModel.getAdPositions().get(i);
            final int position = pos - 1;
            final HomeAdsProvider.AdInfo adInfo = new HomeAdsProvider.AdInfo(getCurrentSection(), false, pos);
            final PublisherAdView adView = adsProvider.getAdView(adInfo);
            if (position < newsList.size() && adView != null) {
                newsList.add(position, pos);
                newsAdapter.addAdView(adView, pos);
            }
        }
        return newsList;
    }

    /**
     * Item types are told apart by runtime class: News is an article, List is the six-columns
     * block, and anything else, in practice the Integer ad markers, is an ad.
     */
    public class NewsAdapter extends BaseRecyclerAdapter<Object, BaseViewHolder> {

        private static final int NEWS_CLASSIC_ITEM_VIEW_TYPE = 1;
        private static final int NEWS_OPINIONS_ITEM_VIEW_TYPE = 2;
        private static final int NEWS_BLOG_POST_ITEM_VIEW_TYPE = 3;
        private static final int AD_ITEM_VIEW_TYPE = 4;
        private static final int SIX_COLUMNS_ITEM_VIEW_TYPE = 5;

        /**
         * Ad views keyed by their 1-based slot number, matching the Integer markers in the data
         * list.
         */
        private Map<Integer, PublisherAdView> adViewsByPos;
        private LoaderManager mLoaderManager;
        private RecyclerScrollListener recyclerScrollListener;
        private boolean shouldShowRelatedSection = false;
        private boolean isOpinionsSection = false;
        private OnNewsClickListener onNewsClickListener;
        /**
         * Bound views keyed by adapter position and held weakly, so recycled or detached views can
         * be collected without explicit cleanup.
         */
        private SparseArray<WeakReference<View>> mViews = new SparseArray<>();
        private Section section;

        public NewsAdapter(Context context, List<Object> data, LoaderManager loaderManager, Section section,
                           RecyclerScrollListener recyclerScrollListener, OnNewsClickListener onNewsClickListener) {
            super(context, data);

            // The main news section and the favourites pseudo-section show each article's related
            // section. Only other sections are checked for the opinions layout, so the two flags
            // are never both true.
            if (section != null
                    && (TextUtils.equals(section.id, SectionsHelper.getMainNewsSectionId(HorizontalSectionFragment.this.getContext()))
                    || TextUtils.equals(section.id, "favorites_id"))) {
                shouldShowRelatedSection = true;
            } else if (section != null && SectionsHelper.isOpinionsSection(context, section.id)) {
                isOpinionsSection = true;
            }
            this.section = section;

            this.adViewsByPos = new HashMap<>();
            this.mLoaderManager = loaderManager;
            this.recyclerScrollListener = recyclerScrollListener;
            this.onNewsClickListener = onNewsClickListener;
        }

        public void addAdView(PublisherAdView adView, int pos) {
            adViewsByPos.put(pos, adView);
        }

        @Override
        public void onItemClick(View view, int i) {

        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItemAt(position);
            if (item instanceof News) {
                if (!isOpinionsSection && !((News) item).isColumn()) {
                    if (((News) item).isBlogPost()) {
                        return NEWS_BLOG_POST_ITEM_VIEW_TYPE;
                    } else {
                        return NEWS_CLASSIC_ITEM_VIEW_TYPE;
                    }
                } else {
                    return NEWS_OPINIONS_ITEM_VIEW_TYPE;
                }
            } else if (item instanceof List) {
                return SIX_COLUMNS_ITEM_VIEW_TYPE;
            }
            return AD_ITEM_VIEW_TYPE;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onBindViewHolder(BaseViewHolder holder, final Object item, final int position, int viewType) {
            // The placeholder drawable is tinted with a MULTIPLY filter using the section colour.
            // Any previous parent of the ad view is detached first, because a View can belong to
            // only one parent and adding it again would throw. Impressions are recorded manually
            // only when the listener reports this position visible.
            if (viewType == AD_ITEM_VIEW_TYPE) {
                final AdHolder adHolder = (AdHolder) holder;
                final Integer pos = (Integer) item;
                final PublisherAdView adView = adViewsByPos.get(pos);
                Drawable drawable = adHolder.placeholderImageView.getDrawable();
                drawable.setColorFilter(section.getColor(), PorterDuff.Mode.MULTIPLY);
                adHolder.placeholderImageView.setImageDrawable(drawable);
                if (adView != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    adHolder.adContainer.removeAllViews();
                    adHolder.adContainer.addView(adView);
                    recyclerScrollListener.addCallback(new OnViewBecomeVisibleCallback() {
                        @Override
                        public void onViewBecomeVisible() {
                            adView.recordManualImpression();
                            TrackingHelper.sendAdImpression(HorizontalSectionFragment.this.getContext(), section != null ? section.name : null,
                                    section != null ? section.name : null, adView.getAdUnitId(), "section",
                                    "", "Direct");
                        }
                    }, position);
                }
            } else if (viewType == SIX_COLUMNS_ITEM_VIEW_TYPE) {
                final SixColumnsHolder sixColumnsHolder = (SixColumnsHolder) holder;
                ArrayList<News> items = (ArrayList<News>) item;
                sixColumnsHolder.newsSixBlocks.setNews(items, section.getColor());
                mViews.put(position, new WeakReference<View>(sixColumnsHolder.newsSixBlocks));
            } else {
                // Opinion cards get the section colour before their model so they draw with it.
                // The impression callback resolves the related section lazily, at the moment the
                // item becomes visible.
                final News news = (News) item;
                final NewsHolder newsHolder = (NewsHolder) holder;
                if (isOpinionsSection) {
                    newsHolder.newsOverview.setSectionColor(section.getColor());
                    newsHolder.newsOverview.setModel(news);
                } else {
                    newsHolder.newsOverview.setModel(news, shouldShowRelatedSection);
                }
                recyclerScrollListener.addCallback(new OnViewBecomeVisibleCallback() {
                    @Override
                    public void onViewBecomeVisible() {
                        final Section relatedSection = AppHelper.getSectionById(news.relatedSectionId);
                        TrackingHelper.sendArticleImpression(
                                HorizontalSectionFragment.this.getContext(), "Direct", news.title, news.id, section != null ? section.name : null,
                                relatedSection != null ? relatedSection.name : null, news.createdDate, news.websiteId,
                                news.isBreakingNews, news.hasVideo(), news.hasGallery(), news.hasMainPhoto(), news.restrictedContent, news);
                    }
                }, position);
                mViews.put(position, new WeakReference<View>(newsHolder.newsOverview));
            }
        }

        public SparseArray<WeakReference<View>> getViews() {
            return mViews;
        }

        @Override
        protected BaseViewHolder getViewHolderInstance(View view, int viewType) {
            if (viewType == AD_ITEM_VIEW_TYPE) {
                return new AdHolder(view);
            } else if (viewType == SIX_COLUMNS_ITEM_VIEW_TYPE) {
                return new SixColumnsHolder(view);
            }
            return new NewsHolder(view);
        }

        /**
         * Unlike the parallax loop, this walks the map with keyAt, so it visits every stored
         * entry. Views already collected are skipped.
         */
        public void updateFavorites() {
            if (this.mViews != null && mContext != null) {
                for (int i = 0; i < this.mViews.size(); i++) {
                    final WeakReference<View> viewRs = this.mViews.get(this.mViews.keyAt(i));
                    final View v = viewRs.get();
                    if (v != null && v instanceof UpdateFavoriteStatusInterface) {
                        ((UpdateFavoriteStatusInterface) v).updateFavorite();
                    }
                }
            }
        }

        @SuppressWarnings("VisibleForTests")
        private void addToFavorites(NewsOverview clickedView) {
            if (!clickedView.isFavorite()) {
                if (clickedView.getImageView() != null) {
                    AnimHelper.favoriteAnimation(clickedView.getImageView());
                }
                onNewsClickListener.onFavoriteAdded(clickedView.getModel());
                clickedView.updateIsFavorite(true);
            }
        }

        @Override
        protected int getLayoutId(int viewType) {
            // Unknown types fall back to the classic layout.
            switch (viewType) {
                case NEWS_CLASSIC_ITEM_VIEW_TYPE:
                    return R.layout.item_classic_news;
                case NEWS_OPINIONS_ITEM_VIEW_TYPE:
                    return R.layout.item_opinions;
                case AD_ITEM_VIEW_TYPE:
                    return R.layout.item_ad_home;
                case NEWS_BLOG_POST_ITEM_VIEW_TYPE:
                    return R.layout.item_news_blogpost;
                case SIX_COLUMNS_ITEM_VIEW_TYPE:
                    return R.layout.item_news_six_blocks;
            }
            return R.layout.item_classic_news;
        }

        private class AdHolder extends BaseViewHolder {

            public ViewGroup adContainer;
            public ImageView placeholderImageView;

            public AdHolder(View v) {
                super(v);
                adContainer = (ViewGroup) v.findViewById(R.id.ad_container);
                placeholderImageView = (ImageView) v.findViewById(R.id.placeholder_image);
            }
        }

        public class SixColumnsHolder extends BaseViewHolder {
            public NewsSixBlocks newsSixBlocks;

            public SixColumnsHolder(View v) {
                super(v);
                // The inflated root itself is the six-blocks view, so no child lookup is needed.
                newsSixBlocks = (NewsSixBlocks) v;
                newsSixBlocks.setOnNewsClickListener(onNewsClickListener);
            }
        }

        public class NewsHolder extends BaseViewHolder {
            public NewsOverview newsOverview;

            public NewsHolder(View v) {
                super(v);

                newsOverview = (NewsOverview) v.findViewById(R.id.news_overview);

                // Long press adds to favourites only for logged-in users; others get a login
                // prompt. The event is consumed either way, so no click follows.
                newsOverview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (view instanceof NewsOverview) {
                            if (SSOHelper.isLoggedIn(mContext)) {
                                addToFavorites((NewsOverview) view);
                            } else {
                                DialogHelper.showSuggestToLogin(mContext, true);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                newsOverview.setOnNewsClickListener(onNewsClickListener);
                newsOverview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final News model = newsOverview.getModel();
                        onNewsClickListener
                                .onNewsClick(newsOverview, mNews, model);
                    }
                });
            }
        }

    }
}
