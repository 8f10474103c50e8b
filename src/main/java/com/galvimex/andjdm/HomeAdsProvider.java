/*
 * Requests DFP banner ads for home sections, throttles repeat requests per ad slot and reports
 * each outcome to one registered listener. Each request is keyed by an AdInfo built from the
 * section's page, the ad-page flag and the position in the page. canLoadAd allows a request only
 * if that key was never started, or if its last start is older than the minimum interval from the
 * app init config. Ad views are added to the container passed in, and a view is stored for lookup
 * only once it reports loaded. The listener is read when each callback fires, so it should be set
 * before loading.
 */
package com.galvimex.andjdm;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdsProvider {
    private static final AdSize FULL_PAGE_AD_SIZE = new AdSize(980, 670);
    private static final AdSize HALF_PAGE_AD_SIZE = new AdSize(480, 670);
    /**
     * The only constructor always replaces this default with the configured reload time.
     */
    private long adMinTimeBetweenRequests = 60 * 60 * 1000; // default 1 hour
    private Context context;
    private ViewGroup fakeAdsContainer;
    private Map<AdInfo, PublisherAdView> adViewsMap = new HashMap<>();
    private Map<AdInfo, Long> adStartedLoadingTimeMap = new HashMap<>();
    private AdLoadedListener adListener;

    public HomeAdsProvider(Context context, ViewGroup fakeAdsContainer) {
        // The configured value is in seconds, so 3600 becomes 3,600,000 ms; multiplying by 1000L
        // makes the product a long.
        adMinTimeBetweenRequests = NetcoApplication.getInit(context).adsReloadMinTime * 1000L;
        // The application context is kept so the provider does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.fakeAdsContainer = fakeAdsContainer;
    }

    public void loadTabletAds(List<Section> localSections) {
        Log.d("HomeAds", "tryLoadAds started");

        if (localSections != null) {
            // Clears the views from the previous round before adding new ones; views already
            // stored in adViewsMap are kept.
            fakeAdsContainer.removeAllViews();

            for (Section section : localSections) {
                // The full-page ad uses slot position 0, the ad-page flag and banner pos "1".
                if (section.showFullPageAd()) {
                    loadAd(section, String.format("%s/%s", section.dfp_path, "homepage"), 0,
                            true, "1", true, FULL_PAGE_AD_SIZE);
                }
                // The banner pos is the 1-based index, while the key uses the stored position;
                // positions [3, 7] give banner pos "1" and "2".
                for (int i = 0; i < section.getAdPositions().size(); i++) {
                    loadAd(section, String.format("%s/%s", section.dfp_path, "homepage"), section.getAdPositions().get(i),
                            false, String.valueOf(i + 1), true, HALF_PAGE_AD_SIZE);
                }
            }
        }
    }

    /**
     * Takes section, position and ad-page flag from an existing AdInfo's page, then goes through
     * the same throttled path as the tablet ads.
     */
    public void loadMultiAd(AdInfo adInfo, String dfpPath, String dfpPos, boolean
            impressionEnabled, AdSize... size) {
        loadAd(adInfo.page.getSection(), dfpPath, adInfo.numberInPage, adInfo.page.isAd(),
                dfpPos, impressionEnabled, size);
    }

    private void loadAd(final Section section, String dfpPath, final int adPos, final boolean isAdPage,
                        final String bannerPos, final boolean manualImpression, AdSize... size) {
        final AdInfo adInfo = new AdInfo(section, isAdPage, adPos);
        // The start time is recorded before the request, so a failed load still blocks retries for
        // the whole interval.
        if (canLoadAd(adInfo)) {
            adStartedLoadingTimeMap.put(adInfo, System.currentTimeMillis());
            final PublisherAdView publisherAdView = AdHelper.addAdView(context, fakeAdsContainer, dfpPath, bannerPos, null,
                    section, null, manualImpression, "section", size);
            publisherAdView.setAdListener(new AdHelper.JdmAdListener(dfpPath, null) {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("HomeAds", "Failed to load, section = " + (section != null ? section.name : null)
                            + " pos = " + adPos + "error reason: " + getErrorReason(i));

                    if (adListener != null) {
                        adListener.onAdFailedToLoad(section, isAdPage, bannerPos);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only successful loads are stored, so getAdView returns null for slots that
                    // are pending or failed.
                    adViewsMap.put(adInfo, publisherAdView);

                    Log.e("HomeAds", "Ad loaded, section = " + (section != null ? section.name : null)
                            + " pos = " + adPos);

                    if (adListener != null) {
                        adListener.onAdLoaded(publisherAdView, section, isAdPage, bannerPos);
                    }
                }
            });
        } else {
            // When throttled, a slot that never loaded is reported as failed so the caller stops
            // waiting; a loaded slot gets no callback, and its view comes from getAdView.
            if (!adViewsMap.containsKey(adInfo) && adListener != null) {
                adListener.onAdFailedToLoad(section, isAdPage, bannerPos);
            }
        }
    }

    private boolean canLoadAd(AdInfo adInfo) {
        long time = System.currentTimeMillis();
        // The test is strictly greater: with a start at t=0 and a 3,600,000 ms interval, a call at
        // t=3,600,000 is refused and one at t=3,600,001 is allowed.
        return !adStartedLoadingTimeMap.containsKey(adInfo) ||
                time - adStartedLoadingTimeMap.get(adInfo) > adMinTimeBetweenRequests;
    }

    public void setAdListener(AdLoadedListener adListener) {
        this.adListener = adListener;
    }

    public PublisherAdView getAdView(AdInfo adInfo) {
        return adViewsMap != null ? adViewsMap.get(adInfo) : null;
    }

    /**
     * Map key for ad slots; equality compares page and numberInPage only and ignores
     * manualImpressionEnabled.
     */
    public static class AdInfo {
        private HomePagerAdapter.Page page;
        private int numberInPage;
        private boolean manualImpressionEnabled;

        public AdInfo(Section section, boolean isAdPage, int numberInPage) {
            this(section, isAdPage, numberInPage, true);
        }

        public AdInfo(Section section, boolean isAdPage, int numberInPage, boolean manualImpressionEnabled) {
            int pageType = isAdPage ? HomePagerAdapter.Page.TYPE_AD : HomePagerAdapter.Page.TYPE_SECTION;
            this.page = new HomePagerAdapter.Page(pageType, section);
            this.numberInPage = numberInPage;
            this.manualImpressionEnabled = manualImpressionEnabled;
        }

        @Override
        public boolean equals(Object object) {
            boolean isEquals = false;
            if (object != null && object instanceof AdInfo) {
                AdInfo another = (AdInfo) object;
                isEquals = page != null && another.page != null
                        && another.numberInPage == numberInPage
                        && page.equals(another.page);
            }
            return isEquals;
        }

        @Override
        public int hashCode() {
            // Hashes on the page alone, so keys for different positions in one page collide and
            // equals tells them apart.
            return page != null ? page.hashCode() : numberInPage;
        }

        public HomePagerAdapter.Page getPage() {
            return page;
        }
    }

    /**
     * Callbacks receive the section, the ad-page flag and the banner pos string rather than the
     * AdInfo key.
     */
    public interface AdLoadedListener {

        void onAdLoaded(PublisherAdView adView, Section section, boolean isAdPage, String bannerPos);
        void onAdFailedToLoad(Section section, boolean isAdPage, String bannerPos);
    }
}
