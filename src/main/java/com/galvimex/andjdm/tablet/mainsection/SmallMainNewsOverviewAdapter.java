/*
 * Binds the main section's small news rows in a RecyclerView, picking a classic
 * SmallMainNewsOverview or an opinion NewsOverviewSmallBlock row per item. Each bind sets the
 * model, click and long-press favorite handling, and an impression callback that is registered on
 * the shared RecyclerScrollListener for that position. It also stores a weak reference to the
 * bound view under that position, and updateFavorites walks those references to refresh favorite
 * markers. The items field mirrors the base adapter's data through the constructor and setData,
 * and getItemViewType and the click handler read it directly.
 */
package com.galvimex.andjdm.tablet.mainsection;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.abstracts.OnViewBecomeVisibleCallback;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.ui.news.NewsOverviewSmallBlock;
import com.galvimex.andjdm.ui.news.UpdateFavoriteStatusInterface;
import com.galvimex.listeners.RecyclerScrollListener;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SmallMainNewsOverviewAdapter extends BaseRecyclerAdapter<News, SmallMainNewsOverviewAdapter.NewsOverviewHolder> {

    /**
     * Any view type other than these two falls back to the classic layout and holder.
     */
    private static final int NEWS_CLASSIC_ITEM_VIEW_TYPE = 1;
    private static final int NEWS_OPINIONS_ITEM_VIEW_TYPE = 2;

    /**
     * Must be the same list the base adapter counts, because getItemViewType indexes it by adapter
     * position.
     */
    private ArrayList<News> items;
    private RecyclerScrollListener scrollListener;
    private Section section;
    /**
     * Maps positions to bound views. The weak references don't keep views alive, and entries are
     * overwritten on rebind but never removed.
     */
    private SparseArray<WeakReference<NewsOverview>> mViews;
    private OnNewsClickListener onNewsClickListener;

    public SmallMainNewsOverviewAdapter(Context context, ArrayList<News> items, Section section, RecyclerScrollListener scrollListener) {
        super(context, items);
        this.items = items;
        this.section = section;
        this.scrollListener = scrollListener;
        mViews = new SparseArray<>();
    }

    /**
     * Empty: clicks are handled by the listeners set on each view in onBindViewHolder.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType != NEWS_OPINIONS_ITEM_VIEW_TYPE ?
                R.layout.item_main_news_small_overview :
                R.layout.item_main_news_small_block;
    }

    @Override
    protected NewsOverviewHolder getViewHolderInstance(View itemView, int viewType) {
        switch (viewType) {
            case NEWS_CLASSIC_ITEM_VIEW_TYPE:
                return new ClassicNewsHolder(itemView);
            case NEWS_OPINIONS_ITEM_VIEW_TYPE:
                return new OpinionNewsHolder(itemView);
            default:
                return new ClassicNewsHolder(itemView);
        }
    }

    /**
     * Must be set before rows are bound or clicked, because the click and favorite paths call it
     * without a null check.
     */
    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        this.onNewsClickListener = onNewsClickListener;
    }

    @Override
    protected void onBindViewHolder(NewsOverviewHolder holder, final News news, final int position, int viewType) {
        NewsOverview newsOverview = holder.getNewsOverview();
        holder.setNews(news);
        // Consumes the long press for any card view, logged in or not, and adds the favorite only
        // for a logged-in user.
        newsOverview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v instanceof NewsOverview) {
                    if (SSOHelper.isLoggedIn(mContext)) {
                        final NewsOverview newsOverview = (NewsOverview) v;
                        addToFavorites(newsOverview);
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
            public void onClick(View view) {
                // Reports this adapter's items list; MainSectionFragment's wrapper replaces it
                // with the full news list.
                onNewsClickListener.onNewsClick((NewsOverview) view, items, news);
            }
        });

        // The callback sends an impression for this position's item marked "Direct", with the
        // adapter's section name and the related section's name, each null when that section is
        // missing.
        scrollListener.addCallback(new OnViewBecomeVisibleCallback() {
            @Override
            public void onViewBecomeVisible() {
                Section relatedSection = AppHelper.getSectionById(news.relatedSectionId);
                TrackingHelper.sendArticleImpression(mContext, "Direct",
                        news.title, news.id,
                        SmallMainNewsOverviewAdapter.this.section != null ? SmallMainNewsOverviewAdapter.this.section.name : null,
                        relatedSection != null ? relatedSection.name : null,
                        news.createdDate, news.websiteId,
                        news.isBreakingNews, news.hasVideo(), news.hasGallery(),
                        news.hasMainPhoto(), news.restrictedContent, news);
            }
        }, position);
        // A rebind of the same position overwrites the earlier reference, so the map holds the
        // last view bound there.
        mViews.put(position, new WeakReference<NewsOverview>(newsOverview));
    }

    private void addToFavorites(NewsOverview holder) {
        // Already-favorite rows are skipped, so a second long press adds nothing.
        if (!holder.isFavorite()) {
            if (holder.getImageView() != null) {
                AnimHelper.favoriteAnimation(holder.getImageView());
            }
            onNewsClickListener.onFavoriteAdded(holder.getModel());
            holder.updateIsFavorite(true);
        }
    }

    public void updateFavorites() {
        if (mViews != null && mContext != null) {
            for (int i = 0; i < mViews.size(); i++) {
                // A key taken from keyAt always has an entry, but the view it references may
                // already have been collected, hence the null check below.
                final View view = mViews.get(mViews.keyAt(i)).get();

                if (view != null && view instanceof UpdateFavoriteStatusInterface) {
                    ((UpdateFavoriteStatusInterface) view).updateFavorite();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Columns and blog posts get the opinion type; for example, [article, column] gives types
        // 1 and 2.
        News news = items.get(position);
        if (news.isColumn() || news.isBlogPost()) {
            return NEWS_OPINIONS_ITEM_VIEW_TYPE;
        }
        return NEWS_CLASSIC_ITEM_VIEW_TYPE;
    }

    @Override
    public void setData(ArrayList<News> items) {
        // Updates the base adapter's data first, then the local list used by getItemViewType and
        // the click handler.
        super.setData(items);
        this.items = items;
    }

    /**
     * Holder classes are inner, not static, so OpinionNewsHolder can read the adapter's section.
     */
    public abstract class NewsOverviewHolder extends BaseViewHolder {

        public NewsOverviewHolder(View itemView) {
            super(itemView);
        }

        public abstract NewsOverview getNewsOverview();

        public abstract void setNews(News news);
    }

    public class ClassicNewsHolder extends NewsOverviewHolder {
        public SmallMainNewsOverview newsOverview;

        public ClassicNewsHolder(View itemView) {
            super(itemView);
            // The classic row layout's root must be a SmallMainNewsOverview, or this cast throws
            // ClassCastException.
            newsOverview = (SmallMainNewsOverview) itemView;
        }

        @Override
        public void setNews(News news) {
            newsOverview.setModel(news);
        }

        @Override
        public NewsOverview getNewsOverview() {
            return newsOverview;
        }
    }

    public class OpinionNewsHolder extends NewsOverviewHolder {
        public NewsOverviewSmallBlock newsOverview;

        public OpinionNewsHolder(View itemView) {
            super(itemView);
            // The opinion row layout's root must be a NewsOverviewSmallBlock, or this cast throws
            // ClassCastException.
            newsOverview = (NewsOverviewSmallBlock) itemView;
        }

        @Override
        public void setNews(News news) {
            // Takes the adapter's section color, not the item's, so section must be non-null when
            // opinion rows are bound.
            newsOverview.setModel(news, section.getColor());
            newsOverview.showBorder();
        }

        @Override
        public NewsOverview getNewsOverview() {
            return newsOverview;
        }
    }

}
