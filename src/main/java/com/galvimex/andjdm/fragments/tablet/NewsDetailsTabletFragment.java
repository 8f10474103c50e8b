/*
 * Shows one news article on a tablet. It picks column or story layouts for the header and body,
 * puts the article's main media into a child fragment, and loads the article HTML into the
 * inherited web view. It also drives a 300x600 side ad that scrolls with the content until it
 * reaches a fixed offset and then stays there. A layout listener on the below-header container
 * recomputes the ad's start and fixed positions. Each scroll callback then feeds read-percentage
 * tracking, the ad's translation and a single ad-impression event.
 */
package com.galvimex.andjdm.fragments.tablet;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseNewsDetailsFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.ExternalLinkFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.GalleryFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.MainPhotoFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.NewsEmbeddedWebFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.NewsVideoFragment;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.HtmlHelper;
import com.galvimex.andjdm.helpers.InitHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.utils.LockingObservableScrollView;
import com.galvimex.utils.ObservableScrollView;

public class NewsDetailsTabletFragment extends BaseNewsDetailsFragment implements ObservableScrollView.Callbacks {

    private LockingObservableScrollView contentScrollView;

    private PublisherAdView leftAdView;

    private ViewGroup adContainer;

    private boolean mAdsLoaded;

    private ViewGroup headerContainer;

    private View adAnchor;

    /**
     * Set after the first impression is sent and never cleared here, so each fragment instance
     * reports at most one ad impression.
     */
    private boolean adImpressionRecorded = false;

    private ViewGroup belowHeaderContainer;

    private ViewGroup adRootContainer;

    /**
     * Top of the below-header container, where the ad starts before any scrolling; refreshed by
     * initAdPosition on each layout.
     */
    private int adPositionVertical;
    /**
     * Translation at which the ad stops moving; stays 0 (pinned at the top) unless the root
     * container is taller than the ad.
     */
    private int adTopFixedPosition = 0;

    /**
     * Packs the section and news into the fragment arguments under the keys "section" and "news".
     */
    public static NewsDetailsTabletFragment newInstance(Section section, News news) {
        NewsDetailsTabletFragment f = new NewsDetailsTabletFragment();
        Bundle args = new Bundle();
        args.putParcelable("section", section);
        args.putParcelable("news", news);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        headerContainer = view.findViewById(R.id.news_details_header_container);
        ViewGroup newsDetailsContainer = view.findViewById(R.id.news_details_content_container);
        // Columns, blog posts and cartoons share the column header and body layouts; every other
        // article uses the story layouts.
        if (mNews.isColumn() || mNews.isBlogPost() || mNews.isCartoon()) {
            inflater.inflate(R.layout.include_header_news_details_column, headerContainer, true);
            inflater.inflate(R.layout.include_content_news_details_column, newsDetailsContainer, true);
        } else {
            inflater.inflate(R.layout.include_header_news_details_story, headerContainer, true);
            inflater.inflate(R.layout.include_content_news_details_story, newsDetailsContainer, true);
        }

        return view;
    }

    private void addMediaFragment() {
        // A main element takes precedence over the main photo, in the order gallery, external
        // link, video, embedded content; if none matches, no fragment is added but the content
        // image container is still hidden.
        if (mNews.mainElement != null) {
            if (mNews.mainElement.isPhotoGallery()) {
                mediaFragment = GalleryFragment.newInstance(mNews, mSection);
            } else if (mNews.mainElement.isExternalLink()) {
                mediaFragment = ExternalLinkFragment.newInstance(mNews, mSection);
            } else if (mNews.mainElement.isVideo()) {
                mediaFragment = NewsVideoFragment.newInstance(mNews.dfpPath, mNews.mainElement.getBrightcoveId(),
                        mNews.getShareUrl(getContext()), mNews, mSection, mNews.mainElement.getTitle());
                ((NewsVideoFragment) mediaFragment).setCanPlayVideo(getUserVisibleHint());
            } else if (mNews.mainElement.isEmbeddedContent()) {
                mediaFragment = NewsEmbeddedWebFragment.newInstance(mNews, mSection);
            }
            if (mediaFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_container, mediaFragment)
                        .commit();
                findViewById(R.id.media_container).setVisibility(View.VISIBLE);
            }
            setVisibility(findViewById(R.id.content_image_container), View.GONE);
        } else if (mNews.hasMainPhoto() && !mNews.hideMainPhoto) {
            // Portrait photos go into the content image container; landscape photos go into the
            // media container, which is shown, and the image container is hidden.
            if (mNews.mainPhoto.isPortraitOrientation()) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.content_image_container, MainPhotoFragment.newInstance(mNews, mSection))
                        .commit();
            } else {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.media_container, MainPhotoFragment.newInstance(mNews, mSection))
                        .commit();
                setVisibility(findViewById(R.id.content_image_container), View.GONE);
                findViewById(R.id.media_container).setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(findViewById(R.id.content_image_container), View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        addMediaFragment();
        super.onViewCreated(view, savedInstanceState);

        contentScrollView = view.findViewById(R.id.content_scroll_view);
        // Routes scroll changes to onScrollChanged, which drives both read tracking and the ad's
        // position.
        contentScrollView.setCallbacks(this);
        adAnchor = findViewById(R.id.ad_anchor);

        belowHeaderContainer = (ViewGroup) findViewById(R.id.news_details_below_header_container);

        adContainer = view.findViewById(R.id.ad_view_container);
        adRootContainer = view.findViewById(R.id.ad_root_container);

        setInitPositionForAd();
    }

    private void setInitPositionForAd() {
        // Runs on every layout pass of the below-header container, so the ad's start and fixed
        // positions follow changes in header height and re-apply at the current scroll.
        belowHeaderContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initAdPosition();
                displayAd(contentScrollView.getScrollY());
            }
        });
    }

    @Override
    protected void startLoadingAds(NewsDetails news) {
        // The ad unit is the article's DFP path plus "/story", for example "a/b" becomes
        // "a/b/story".
        String adUnitId = String.format("%s/%s", mNews.dfpPath, "story");
        AdSize adSize = new AdSize(300, 600);
        // The returned view is kept so onDestroyView can detach it and trackAdImpression can tell
        // that an ad was requested.
        leftAdView = AdHelper.addAdView(getContext(), adContainer, adUnitId, "top", news,
                mSection, false, "story", adSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (leftAdView != null) {
            adContainer.removeView(leftAdView);
        }
        super.onDestroyView();
    }

    @Override
    protected void fillNewsInfo() {
        super.fillNewsInfo();
        TextView titleTextView = (TextView) findViewById(R.id.title);
        if (titleTextView != null) {
            // The title is parsed as HTML; a null title clears the text.
            titleTextView.setText(mNews.title != null ? Html.fromHtml(mNews.title) : null);
        }
        bylineAuthorView.fillView(mNews, mSection, false);
    }

    @Override
    protected void setColor(int color) {
        super.setColor(color);
        if (subtitle != null) {
            subtitle.setTextColor(color);
        }
    }

    @Override
    protected void onNewsDetailsLoaded(NewsDetails news) {
        if (mWebView != null) {
            // Tablets show the sub headline, other devices the small headline.
            final String subTitle = isTablet() ? news.subHeadline : news.smallHeadline;
            setSubtitle(subTitle);
            final String content = HtmlHelper.formatHtmlContent(getContext(),
                    news.getContent(true, getContext(), mSection));
            // The base URL from InitHelper lets relative links and resources in the article HTML
            // resolve.
            mWebView.loadDataWithBaseURL(InitHelper.getNewsBaseUrl(getContext()), content,
                    "text/html", "charset=UTF-8", null);
        }
    }

    @Override
    protected void onNewsDetailsFailedToLoad() { }

    @Override
    public void onScrollChanged(int scrollY) {
        // Read percentages are sent only once the web view reports content, so no percentage is
        // computed before the article has loaded.
        if (mWebView.getContentHeight() > 0) {
            sendArticleScrollData(scrollY);
        }

        displayAd(scrollY);

        trackAdImpression();
    }

    // The ad moves with the content until it reaches its fixed position, then stays there.
    private void displayAd(int scrollY) {
        // For example, with adPositionVertical 400 and adTopFixedPosition 150: at scrollY 100
        // (below 250) the translation is 300; at scrollY 300 it stays at 150. Both branches give
        // 150 at scrollY 250, so the ad does not jump.
        int translationY = adTopFixedPosition;
        if (scrollY < adPositionVertical - adTopFixedPosition) {
            translationY = adPositionVertical - scrollY;
        }

        adRootContainer.setTranslationY(translationY);
    }

    private void initAdPosition() {
        adPositionVertical = belowHeaderContainer.getTop();

        // The fixed position centres the ad vertically in the root container, for example root
        // 1000 and ad 600 give 200; if the root is not taller, the previous value is kept.
        int rootContainerHeight = contentRootContainer.getHeight();
        int adHeight = adContainer.getMeasuredHeight();
        if (rootContainerHeight > adHeight) {
            adTopFixedPosition = (rootContainerHeight - adHeight) / 2;
        }

    }

    public void sendArticleScrollData(final int scrollY) {

        if (contentScrollView == null) {
            return;
        }
        // The percentage is scrollY over the scrollable range (child height minus screen height),
        // for example 1000 / (3000 - 1000) * 100 = 50. It is truncated to an int, and
        // TrackingHelper maps it to a label.
        double WebViewHeight = contentScrollView.getChildAt(0).getMeasuredHeight();
        double screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        double pct = (scrollY / (WebViewHeight - screenHeight)) * 100;
        int intPct = Double.valueOf(pct).intValue();
        String pctStr = TrackingHelper.getPercentRead(intPct);

        // Each label is sent once per fragment through percentagesTracked; empty labels are not
        // sent.
        if (!percentagesTracked.contains(pctStr) && mNews != null && !TextUtils.isEmpty(pctStr)) {
            percentagesTracked.add(pctStr);
            Section section = AppHelper.getSectionById(mNews.relatedSectionId);

            TrackingHelper.sendArticleScroll(getContext(), "Direct", "StoryDetail", mNews.title, mNews.id,
                    mSection != null ? mSection.name : null,
                    pctStr,
                    section != null ? section.name : null,
                    mNews.createdDate,
                    mNews.websiteId,
                    mNews.isBreakingNews,
                    mNews.hasVideo(),
                    mNews.hasGallery(),
                    mNews.hideMainPhoto,
                    mNews.restrictedContent,
                    mNews);
        }
    }

    private void trackAdImpression() {
        // getGlobalVisibleRect returns true when the anchor is at least partly on screen, and an
        // ad view must already have been created.
        if (leftAdView != null && adAnchor.getGlobalVisibleRect(new Rect())) {
            if (!adImpressionRecorded) {
                Section relatedSection = AppHelper.getSectionById(mNews.relatedSectionId);
                TrackingHelper.sendAdImpression(getContext(), mSection != null ? mSection.name : null,
                        mNews != null ? mNews.title : null,
                        mNews != null ? mNews.dfpPath : null,
                        "StoryDetail",
                        relatedSection != null ? relatedSection.name : null,
                        "Direct"
                );
                adImpressionRecorded = true;
            }
        }
    }
}
