/*
 * Shows a section's news, with ad markers from addAds, as full-screen pages of a vertical pager
 * inside a SwipeLayout. After each page change, news load or ad removal, updateSwipe enables the
 * pulls only at the two ends. Those pulls are forwarded to the parent fragment when it is a
 * SwipeLayout.OnSwipeListener. Ads arrive asynchronously through insertAd and removeAd and are
 * applied later on the pager's message queue.
 */
package com.galvimex.andjdm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsHolder;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.pageradapters.NewsOverviewPagerAdapter;
import com.galvimex.andjdm.phone.HomeActivity;
import com.galvimex.andjdm.ui.SwipeLayout;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.utils.VerticalViewPager;

import java.util.ArrayList;

/**
 * Phone section page: one news (or ad) per page of a vertical pager. Pulling past the first or the
 * last page goes to the previous or next section; pulling down at the top of the first section
 * reloads it.
 */
public class VerticalSectionFragment extends BaseSectionFragment implements AdsHolder {

    private VerticalViewPager mPager;
    private SwipeLayout mSwipeLayout;
    private NewsOverviewPagerAdapter mAdapter;

    public static VerticalSectionFragment newInstance(Section model) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_MODEL, model);

        final VerticalSectionFragment fragment = new VerticalSectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View inflateClassicSection(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_section_vertical, container, false);
        // Fills the base class's progress bars, which loadNews and hideProgress show and hide; the
        // vertical layout must define both ids.
        mLoader = (ProgressBar) view.findViewById(R.id.fragment_classic_section_loader);
        mRefreshProgressBar = (ProgressBar) view.findViewById(R.id.fragment_classic_section_horizontal_progressbar);
        mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
        mPager = (VerticalViewPager) view.findViewById(R.id.vertical_section_pager);
        return view;
    }

    @Override
    protected void setLayout() {
        // The list starts empty and setNews fills it once GET_NEWS succeeds; adsProvider was set
        // by the base onViewCreated just before setLayout, and is null when the parent is not an
        // AdsProvider.
        mAdapter = new NewsOverviewPagerAdapter(getContext(), new ArrayList<Object>(), mModel, onNewsClickListener,
                null, adsProvider);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSwipe();
            }
        });
        // Without such a parent no listener is installed, so pulls at either end do nothing.
        if (getParentFragment() instanceof SwipeLayout.OnSwipeListener) {
            final SwipeLayout.OnSwipeListener home = (SwipeLayout.OnSwipeListener) getParentFragment();
            mSwipeLayout.setOnRefreshListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onSwipeTop() {
                    // Runs before the check below, so the check sees whatever section the parent
                    // switched to; the cast requires the host to be a HomeActivity.
                    home.onSwipeTop();
                    // Still the current section: there was none above it.
                    if (mModel.equals(((HomeActivity) getActivity()).currentSection)) {
                        doRefresh();
                    }
                }

                @Override
                public void onSwipeBottom() {
                    home.onSwipeBottom();
                }

                @Override
                public void onSwipeTop(float percent) {
                    home.onSwipeTop(percent);
                }

                @Override
                public void onSwipeBottom(float percent) {
                    home.onSwipeBottom(percent);
                }
            });
        }
    }

    @Override
    protected void setNews(boolean goTop) {
        // addAds builds a new list from mNews with the ad markers, so the adapter gets a fresh
        // list on each load.
        mAdapter.setNews(addAds(mNews));
        if (goTop) {
            mPager.setCurrentItem(0);
        }
        // The page count may have changed, so the end pulls are recomputed even when the position
        // stays.
        updateSwipe();
    }

    /**
     * Pulls are taken only at the first (down) and the last (up) page.
     */
    private void updateSwipe() {
        final int position = mPager.getCurrentItem();
        // Example with 5 pages: page 0 allows only the top pull, page 4 only the bottom one, pages
        // 1 to 3 neither; with one page both are allowed.
        mSwipeLayout.enableSwipeTop(position == 0);
        // With an empty adapter the limit is -1, so position 0 still enables the bottom pull.
        mSwipeLayout.enableSwipeBottom(position >= mAdapter.getCount() - 1);
    }

    public void gotoFirstNews() {
        mPager.setCurrentItem(0, false);
    }

    public void gotoLastNews() {
        // Jumps without animation to the last page, the one whose bottom pull is enabled.
        mPager.setCurrentItem(mAdapter.getCount() - 1, false);
    }

    @Override
    protected void onNewsClicked(NewsOverview newsOverview, ArrayList<News> newsList, News news) {
        if (news.hasExternalLink()) {
            handleClickOnExternalLinkNews(news);
        } else {
            final Intent intent = IntentActionHelper.getNewsDetailsIntent(getActivity(), mModel, newsList, news);
            // Started from the activity with request code 100, so the result goes to the
            // activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    public void updateFavoriteNews() {
        super.updateFavoriteNews();
        // The adapter exists only after setLayout, and this can be called before the view is
        // built.
        if (mAdapter != null) {
            mAdapter.updateFavorites();
        }
    }

    /**
     * Posted, since an ad can answer while the pager is building its pages.
     */
    @Override
    public void insertAd(PublisherAdView adView, final String adId) {
        // Before the view exists mPager is null and the ad is not inserted.
        if (mPager != null) {
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.insertAd(adId);
                }
            });
        }
    }

    @Override
    public void removeAd(final String adId) {
        if (mPager != null) {
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.removeAd(adId);
                    // Removing an ad can make the current page the last one, so the bottom pull
                    // may need enabling.
                    updateSwipe();
                }
            });
        }
    }
}
