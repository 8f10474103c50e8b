/*
 * Shows client and user sections as pages of a ViewPager, recolors the action bar and window
 * background while the user swipes between pages, and routes loaded ads into the page fragments.
 * The pager and an empty adapter are built in onViewCreated; setData later merges the two section
 * lists, gives them to the adapter and rebuilds the pager. Page-change callbacks drive the color
 * blend, the toolbar shape, the neighbour-section progress bars and screen tracking. Swipe
 * callbacks at the vertical edges of a page move to the neighbouring page. setupActionBar must run
 * before any scroll or setData call, because setMainColor writes into the two drawables it
 * creates.
 */
package com.galvimex.andjdm.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.foxykeep.datadroid.helpers.Util;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.HomeAdsProvider;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsHolder;
import com.galvimex.andjdm.abstracts.AdsProvider;
import com.galvimex.andjdm.abstracts.NetcoDataActivity;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.ScreenTrackInterface;
import com.galvimex.andjdm.abstracts.SectionsPager;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.helpers.ActionBarHelper;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.ColorHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;
import com.galvimex.andjdm.phone.HomeActivity;
import com.galvimex.andjdm.tablet.mainsection.MainSectionFragment;
import com.galvimex.andjdm.ui.SwipeLayout;
import com.galvimex.andjdm.ui.TextProgressBar;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class HomeFragment extends NetcoDataFragment implements ViewPager.OnPageChangeListener, SwipeLayout.OnSwipeListener, SectionsPager, AdsProvider {
    /**
     * Passed to setOffscreenPageLimit, so the ViewPager keeps this many pages on each side of the
     * current one: one on phones, two on tablets.
     */
    private static final int PHONE_PAGER_OFFSCREEN_PAGE_LIMIT = 1;
    private static final int TABLET_PAGER_OFFSCREEN_PAGE_LIMIT = 2;

    /**
     * Copy of the last non-null client list given to setData; mAllSections is rebuilt from it.
     */
    private ArrayList<Section> clientSections = new ArrayList<Section>();
    private ArrayList<Section> userSections = new ArrayList<Section>();
    /**
     * Client sections followed by user sections; this list is given to the adapter and to tablet
     * ad loading.
     */
    private ArrayList<Section> mAllSections = new ArrayList<Section>();
    private ViewPager mViewPager;
    private HomePagerAdapter mPagerAdapter;
    /**
     * Created in setupActionBar and recolored by setMainColor on every scroll and selection.
     */
    private ColorDrawable mActionBarBgDrawable;
    private ColorDrawable mWindowBgDrawable;
    /**
     * Index of the last selected page; setData clamps it to the new page count.
     */
    private int mCurrentPageIndex = 0;
    private TextView mTopProgressText;
    private TextProgressBar mTopProgressBar;
    private View mTopProgressBarLayout;
    private TextView mBottomProgressText;
    private TextProgressBar mBottomProgressBar;
    private View mBottomProgressBarLayout;

    /**
     * Used below API 17, where the drawable is not installed on the window directly: each setColor
     * invalidates the ColorDrawable, which calls invalidateDrawable, and that re-sets it as the
     * window background. The null checks skip this when the fragment is detached.
     */
    private Drawable.Callback mWindowDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().setBackgroundDrawable(who);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };
    private HomeAdsProvider homeAdsProvider;
    /**
     * Receives ad results from homeAdsProvider and maps each section to a pager index, using the
     * ad page's position or the section page's position depending on isAdPage.
     */
    private HomeAdsProvider.AdLoadedListener adLoadedListener = new HomeAdsProvider.AdLoadedListener() {
        @Override
        public void onAdLoaded(PublisherAdView adView, Section section, boolean isAdPage, String adInfo) {
            int pagerIndex = isAdPage ? mPagerAdapter.getAdPagePosition(section.id) : mPagerAdapter.getSectionPosition(section.id);
            Fragment fragment = mPagerAdapter.getFragment(pagerIndex);

            // The ad reaches the page only if that page fragment exists and implements AdsHolder;
            // otherwise the result is dropped for that page.
            if (pagerIndex >= 0 && fragment != null && fragment instanceof AdsHolder) {
                AdsHolder adsHolder = (AdsHolder) fragment;
                adsHolder.insertAd(adView, adInfo);
            }

            // Refreshes the dedicated ad page in the adapter so it can show the ad that has just
            // loaded.
            if (isAdPage) {
                mPagerAdapter.updateAdPage(section);
            }
        }

        @Override
        public void onAdFailedToLoad(Section section, boolean isAdPage, String adInfo) {
            int pagerIndex = isAdPage ? mPagerAdapter.getAdPagePosition(section.id) : mPagerAdapter.getSectionPosition(section.id);
            Fragment fragment = mPagerAdapter.getFragment(pagerIndex);

            if (pagerIndex >= 0 && fragment != null && fragment instanceof AdsHolder) {
                AdsHolder adsHolder = (AdsHolder) fragment;
                adsHolder.removeAd(adInfo);
            }

            // A failed ad page is removed from the pager instead of being left empty.
            if (isAdPage) {
                mPagerAdapter.removeAdPage(section);
            }
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The lists are parceled into the arguments bundle under the keys "client_sections" and
     * "user_sections".
     */
    public static HomeFragment newInstance(final ArrayList<Section> clientSections, final ArrayList<Section> userSections) {
        final HomeFragment fragmentHome = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("client_sections",	clientSections);
        args.putParcelableArrayList("user_sections",	userSections);
        fragmentHome.setArguments(args);
        return fragmentHome;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the page currently shown receives the result; other page fragments do not.
        final Fragment fragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateFavoriteNews() {
        // Null slots and pages that are not section fragments are skipped.
        for (Fragment fragment : mPagerAdapter.getFragments()) {
            if (fragment != null && fragment instanceof BaseSectionFragment) {
                ((BaseSectionFragment) fragment).updateFavoriteNews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater rather than the one passed in; attachToRoot is false
        // because the fragment manager attaches the view itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress views are looked up before initViewPager, since the page and swipe
        // callbacks use them later.
        mTopProgressText = (TextView) findViewById(R.id.fragment_home_goto_top);
        mTopProgressBar = (TextProgressBar) findViewById(R.id.fragment_home_top_progress_bar);
        mBottomProgressText = (TextView) findViewById(R.id.fragment_home_goto_bottom);
        mBottomProgressBar = (TextProgressBar) findViewById(R.id.fragment_home_bottom_progress_bar);
        mTopProgressBarLayout = findViewById(R.id.fragment_home_top_progress_bar_layout);
        mBottomProgressBarLayout = findViewById(R.id.fragment_home_bottom_progress_bar_layout);
        initViewPager();
        Util.switchViewSwitcher(this);

        // Ads are inflated into a separate container from the pager, and the listener must be set
        // before loadHomeAds so no result is missed.
        homeAdsProvider = new HomeAdsProvider(getContext(), (ViewGroup) findViewById(R.id.fake_ads_container));
        homeAdsProvider.setAdListener(adLoadedListener);
        // Loads ads for whatever sections are merged at this point; updateAllSection calls it
        // again after each setData.
        loadHomeAds();
    }

    private void loadHomeAds() {
        // Ads are preloaded here only on tablets; on phones this method does nothing.
        if (isTablet()) {
            homeAdsProvider.loadTabletAds(mAllSections);
        }
    }

    /**
     * Request results are ignored; this fragment receives its sections only through setData.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
    }

    // region BarHelpers
    @SuppressLint("NewApi")
    public void setupActionBar() {
        mActionBarBgDrawable = new ColorDrawable();
        mWindowBgDrawable = new ColorDrawable();

        // Below API 17 only the window drawable is wired, through the callback, and the action bar
        // drawable is recolored but never attached by this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWindowBgDrawable.setCallback(mWindowDrawableCallback);
        } else {
            getActivity().getWindow().setBackgroundDrawable(mWindowBgDrawable);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(mActionBarBgDrawable);
        }
    }

    /**
     * ViewPager does not call onPageSelected for its initial page, so the first settled scroll
     * calls it once to set the title, colors and tracking for the starting page.
     */
    private boolean firstNews = true;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 while dragging toward page position + 1 and is the blend
        // ratio between the two page colors, so the bars fade smoothly from one section color to
        // the next.
        final int startColor = mPagerAdapter.getColor(position);
        final int endColor = mPagerAdapter.getColor(position + 1);
        final int newColor = ColorHelper.blendColors(endColor, startColor, positionOffset);
        setMainColor(newColor, newColor);
        Utils.applyParallaxEffect(mPagerAdapter, position, positionOffset, positionOffsetPixels);
        if (firstNews && positionOffset == 0f && positionOffsetPixels == 0) {
            onPageSelected(position);
            firstNews = false;
        }
        // The toolbar animation is keyed to the last selected page, not to the page being
        // scrolled.
        if (getActivity() != null) {
            ((NetcoDataActivity) getActivity()).animToolbar(mCurrentPageIndex, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        final Context context = getContext();
        if (context == null) { return; }

        // The tablet and phone branches differ: tablets adjust horizontal neighbours and the
        // toolbar, while phones update the edge progress bars.
        final boolean isTablet = ActivityHelper.isTablet(context);
        if (isTablet) {
            // Scans backward to the nearest horizontal section and scrolls it to its end, then
            // scans forward to the nearest one and scrolls it to its start, so each neighbour
            // shows the edge facing the selected page. Each loop stops at its first match.
            for (int i = position - 1; i >= 0; i--) {
                final Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment instanceof HorizontalSectionFragment) {
                    ((HorizontalSectionFragment) fragment).setScrollToEnd();
                    break;
                }
            }
            for (int i = position + 1; i < mPagerAdapter.getCount(); i++) {
                final Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment instanceof HorizontalSectionFragment) {
                    ((HorizontalSectionFragment) fragment).setScrollToStart();
                    break;
                }
            }

            final Fragment fragment = mPagerAdapter.getFragment(position);
            // A main section page gets the short toolbar; every other page type gets the normal
            // one.
            if (fragment instanceof MainSectionFragment) {
                ((NetcoDataActivity) getActivity()).doShortToolbar();
            } else {
                ((NetcoDataActivity) getActivity()).doNormalToolbar();
            }
        } else {
            mCurrentPageIndex = position;
            updateProgressBar(mCurrentPageIndex);
        }
        // Set in both branches so the title and color follow the new page on tablets too.
        mCurrentPageIndex = position;
        updateActionBar(mCurrentPageIndex);
        // Tracking fires each time a page becomes selected, including when the user returns to a
        // page.
        if (mPagerAdapter.getFragment(position) instanceof ScreenTrackInterface) {
            ((ScreenTrackInterface) mPagerAdapter.getFragment(position)).trackScreen(getContext());
        }
        // Records the shown section on the host, which this cast requires to be a HomeActivity.
        if (mPagerAdapter.getFragment(position) instanceof BaseSectionFragment) {
            ((HomeActivity) getActivity()).currentSection = ((BaseSectionFragment) mPagerAdapter.getFragment(position)).getCurrentSection();
        }
    }
    // endregion

    // region accessors
    public void setData(final ArrayList<Section> clientSections, final ArrayList<Section> userSections) {
        // A null list keeps the previous contents while an empty one clears them; for example,
        // setData(null, list) replaces only the user sections.
        if (clientSections != null) {
            this.clientSections.clear();
            this.clientSections.addAll(clientSections);
        }

        if (userSections != null) {
            this.userSections.clear();
            this.userSections.addAll(userSections);
        }
        updateAllSection(this.clientSections, this.userSections);
        mPagerAdapter.setSections(mAllSections);
        // The adapter is re-set to force the pager to rebuild its pages. The saved index is then
        // restored, limited to the new page count.
        mViewPager.setAdapter(mPagerAdapter);
        // For example, index 5 with 3 pages gives min(5, 2) = 2; with 0 pages, min(5, -1) = -1 and
        // max lifts it back to 0.
        mCurrentPageIndex = Math.max(0, Math.min(mCurrentPageIndex, mPagerAdapter.getCount() - 1));
        mViewPager.setCurrentItem(mCurrentPageIndex);
        Util.switchViewSwitcher(this);
        updateActionBar(mCurrentPageIndex);
        updateProgressBar(mCurrentPageIndex);
    }

    public void setPosition(final String idSection) {
        // Calls that arrive before onViewCreated has built the pager are ignored.
        if (mPagerAdapter == null || mViewPager == null) {
            return;
        }
        final int indexSection = mPagerAdapter.getSectionPosition(idSection);
        // Only the upper bound is checked before moving there with animation.
        if (indexSection < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(indexSection, true);
            final Fragment fragment = mPagerAdapter.getFragment(indexSection);
            // A horizontal section is shown from its first item when opened this way.
            if (fragment instanceof HorizontalSectionFragment) {
                ((HorizontalSectionFragment) fragment).setScrollToStart();
            }
        }
    }
    // endregion

    // region Swipe
    @Override
    public void onSwipeTop() {
        // Moves to the previous page and jumps to its last news, so reading continues upward from
        // the bottom of that section; on the first page nothing happens.
        int newIndex = mViewPager.getCurrentItem() - 1;
        if (newIndex >= 0) {
            mViewPager.setCurrentItem(newIndex, true);
            gotoLastNews(newIndex);
        }
    }

    private void gotoLastNews(final int currentIndex) {
        final Fragment fragment = mPagerAdapter.getFragment(currentIndex);

        if (fragment instanceof VerticalSectionFragment) {
            ((VerticalSectionFragment) fragment).gotoLastNews();
        }
    }

    @Override
    public void onSwipeBottom() {
        // Moves to the next page and shows its first news; on the last page nothing happens.
        int newIndex = mViewPager.getCurrentItem() + 1;
        if (newIndex < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(newIndex, true);
            gotoFirstNews(newIndex);
        }
    }

    private void gotoFirstNews(final int currentIndex) {
        final Fragment fragment = mPagerAdapter.getFragment(currentIndex);

        if (fragment instanceof VerticalSectionFragment) {
            ((VerticalSectionFragment) fragment).gotoFirstNews();
        }
    }

    @Override
    public void onSwipeTop(float percent) {
        // The layout slides down by half the bar height scaled by percent; for example, height 80
        // px and percent 0.5 give 80 * 0.5 / 2 = 20 px. A percent of zero or below hides it and
        // resets the offset.
        if (percent > 0) {
            mTopProgressBarLayout.setVisibility(View.VISIBLE);
            mTopProgressBar.setPercent(percent);
            mTopProgressBarLayout.setTranslationY((mTopProgressBar.getHeight() * percent) / 2);
        } else {
            mTopProgressBarLayout.setVisibility(View.INVISIBLE);
            mTopProgressBarLayout.setTranslationY(0);
        }
    }

    @Override
    public void onSwipeBottom(float percent) {
        if (percent > 0) {
            mBottomProgressBarLayout.setVisibility(View.VISIBLE);
            mBottomProgressBar.setPercent(percent);
            // The negated height moves the bottom bar upward, mirroring the top one.
            mBottomProgressBarLayout.setTranslationY((-mBottomProgressBar.getHeight() * percent) / 2);
        } else {
            mBottomProgressBarLayout.setVisibility(View.INVISIBLE);
            mBottomProgressBarLayout.setTranslationY(0);
        }
    }

    // endregion

    // region Helpers
    private void updateAllSection(final ArrayList<Section> clientSections, final ArrayList<Section> userSections) {
        mAllSections.clear();
        // Client sections come first, so they take the lower pager indexes.
        mAllSections.addAll(clientSections);
        mAllSections.addAll(userSections);
        // Reloads tablet ads so they follow the new section list.
        loadHomeAds();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.fragment_home_viewPager);
        mViewPager.setOffscreenPageLimit(isTablet() ? TABLET_PAGER_OFFSCREEN_PAGE_LIMIT : PHONE_PAGER_OFFSCREEN_PAGE_LIMIT);
        mViewPager.addOnPageChangeListener(this);
        // The adapter starts empty and is not attached to the pager until setData sets it.
        mPagerAdapter = new HomePagerAdapter(getChildFragmentManager(), new ArrayList<Section>(), getContext());
    }

    @SuppressLint("NewApi")
    private void setMainColor(final int actionBarColor, final int windowColor) {
        mActionBarBgDrawable.setColor(actionBarColor);
        mWindowBgDrawable.setColor(windowColor);
    }

    private void setActionBarTitle(final int position) {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without an adapter the title becomes an empty string; a null title from the adapter
        // leaves the current title unchanged.
        final String title = mPagerAdapter != null ? mPagerAdapter.getPageTitle(position) : "";
        if (title != null) {
            ActionBarHelper.setTitle(actionBar, title);
        }
    }

    private void updateActionBar(final int position) {
        setActionBarTitle(position);

        final int color = mPagerAdapter.getColor(position);
        setMainColor(color, color);
    }

    private void updateProgressBar(int currentIndex) {
        // Both bars start hidden and only appear while onSwipeTop or onSwipeBottom report
        // progress.
        mTopProgressBarLayout.setVisibility(View.INVISIBLE);
        mBottomProgressBarLayout.setVisibility(View.INVISIBLE);
        final Init init = NetcoApplication.getInit(getActivity());
        int previousIndex = currentIndex - 1;
        int nextIndex = currentIndex + 1;

        if (previousIndex >= 0) {
            HomePagerAdapter.Page page = mPagerAdapter.getPage(previousIndex);

            // If the previous page is not a section, the bar keeps the text and color from the
            // last update but is still made visible.
            if (page.isSection()) {
                Section section = page.getSection();
                mTopProgressBar.setText(section.name);
                mTopProgressBar.setForegroundColor(section.getColor());
            }

            mTopProgressText.setText(R.string.goto_section);
            mTopProgressBar.setVisibility(View.VISIBLE);
        } else {
            mTopProgressText.setText(R.string.first_section);
            mTopProgressBar.setVisibility(View.INVISIBLE);
        }

        if (nextIndex < mPagerAdapter.getCount()) {
            HomePagerAdapter.Page page = mPagerAdapter.getPage(nextIndex);

            if (page.isSection()) {
                Section section = page.getSection();
                mBottomProgressText.setText(R.string.goto_section);
                mBottomProgressBar.setText(section.name);
                mBottomProgressBar.setForegroundColor(section.getColor());
                mBottomProgressBar.setVisibility(View.VISIBLE);
            } else if (page.isFavorites()) {
                mBottomProgressText.setText(R.string.goto_section);
                mBottomProgressBar.setText(getString(R.string.menu_favorites).toUpperCase());
                mBottomProgressBar.setForegroundColor(init.leFilColor);
                mBottomProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // On the last page the bottom text says so and the bar is hidden; the first page is
            // handled the same way at the top.
            mBottomProgressText.setText(R.string.last_section);
            mBottomProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void openSectionPage(final String sectionId) {
        setPosition(sectionId);
    }

    @Override
    public PublisherAdView getAdView(HomeAdsProvider.AdInfo cacheKey) {
        // Returns null until onViewCreated has created the provider.
        return homeAdsProvider != null ? homeAdsProvider.getAdView(cacheKey) : null;
    }

    @Override
    public void loadAdView(HomeAdsProvider.AdInfo cacheKey, String dfpPath, String dfpPos, boolean impressionEnabled, AdSize... sizes) {
        // Load requests made before the provider exists are dropped.
        if (homeAdsProvider != null) {
            homeAdsProvider.loadMultiAd(cacheKey, dfpPath, dfpPos, impressionEnabled, sizes);
        }
    }
    // endregion
}
