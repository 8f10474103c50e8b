/*
 * Scrolling list of small news blocks built from a news list. setNews throws away the current
 * blocks and inflates one NewsOverviewSmallBlock per item. Each block gets the shared section
 * color, a click handler that forwards to the registered OnNewsClickListener, and a long-click
 * handler that adds the item to favorites. Built blocks are kept in a list so updateFavorite can
 * refresh each one.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsSixBlocks extends ScrollView implements UpdateFavoriteStatusInterface {

    private Context context;
    private ViewGroup newsContainer;

    private OnNewsClickListener onNewsClickListener;
    private List<NewsOverview> smallNewsOverviews;

    public NewsSixBlocks(Context context) {
        super(context);
        // In the layout editor init is skipped, so the preview does not inflate or look up
        // children.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public NewsSixBlocks(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public NewsSixBlocks(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        // The layout is inflated directly into this ScrollView.
        LayoutInflater.from(context).inflate(R.layout.news_6_blocks, this);
        this.context = context;
        newsContainer = (ViewGroup) findViewById(R.id.blocks_container);
        smallNewsOverviews = new ArrayList<NewsOverview>();
    }

    /**
     * A null or empty list leaves the current blocks untouched; otherwise the container and the
     * tracking list are rebuilt from scratch.
     */
    public void setNews(final ArrayList<News> newsList, int sectionColor) {
        if (newsList != null && !newsList.isEmpty()) {
            newsContainer.removeAllViews();
            smallNewsOverviews.clear();
            for (final News news : newsList) {
                // Inflated with attachToRoot false so layout params come from the container, then
                // added below; the item layout's root must be a NewsOverviewSmallBlock for the
                // cast.
                final NewsOverviewSmallBlock smallBlock = (NewsOverviewSmallBlock) LayoutInflater.from(context).
                        inflate(R.layout.item_news_small_block, newsContainer, false);
                smallBlock.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set after setNews.
                        if (onNewsClickListener != null) {
                            onNewsClickListener.onNewsClick(smallBlock, newsList, news);
                        }
                    }
                });
                smallBlock.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Long clicks are consumed only for news cards: logged-in users get the
                        // favorite added, others get the login suggestion. Returning true stops a
                        // normal click from following.
                        if (view instanceof NewsOverview) {
                            if (SSOHelper.isLoggedIn(getContext())) {
                                NewsOverview newsOverview = (NewsOverview) view;
                                addToFavorites(newsOverview);
                            } else {
                                DialogHelper.showSuggestToLogin(getContext(), true);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Called after the listeners are attached, passing the color used for every block.
                smallBlock.setModel(news, sectionColor);
                newsContainer.addView(smallBlock);
                // Kept so updateFavorite can reach each block.
                smallNewsOverviews.add(smallBlock);
            }
        }
    }

    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        this.onNewsClickListener = onNewsClickListener;
    }

    @Override
    public void updateFavorite() {
        // Forwards the refresh to every block built by the last non-empty setNews.
        for (NewsOverview newsOverview : smallNewsOverviews) {
            newsOverview.updateFavorite();
        }
    }

    /**
     * Does nothing if the item is already a favorite. Otherwise it animates the image if present,
     * reports through onNewsClickListener (which must be set by then), and marks the block as a
     * favorite.
     */
    private void addToFavorites(NewsOverview view) {
        if (!view.isFavorite()) {
            if (view.getImageView() != null)
                AnimHelper.favoriteAnimation(view.getImageView());
            onNewsClickListener.onFavoriteAdded(view.getModel());
            view.updateIsFavorite(true);
        }
    }
}
