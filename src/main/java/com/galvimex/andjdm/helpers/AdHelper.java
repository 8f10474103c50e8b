/*
 * Builds Google Mobile Ads banner and interstitial requests and attaches DFP key-value targeting
 * taken from the article, section, page type and signed-in user. addAdView creates a
 * PublisherAdView on the application context, adds it to the parent and loads it with the map from
 * getCustomTargetingMap. A JdmAdListener passes load, open and failure events to an
 * AdLoadedCallback, together with the news, section and size it was built with.
 * displayInterstitial uses the static isInterstitialDisplaying flag, shared by all interstitials,
 * so it shows one at a time.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AdHelper {

    /**
     * Shared by every interstitial passed to displayInterstitial. It is set true when one is shown
     * and false when one closes or fails to load.
     */
    private static boolean isInterstitialDisplaying = false;

    private static final String KEY_KEYWORD = "keyword";
    private static final String KEY_SECTION = "section";
    private static final String KEY_PAGETYPE = "pagetype";
    private static final String KEY_POSITION = "pos";
    private static final String KEY_YEAR = "ayear";
    private static final String KEY_MONTH = "amonth";
    private static final String KEY_DAY = "aday";
    private static final String KEY_PAGENAME = "pagename";
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_USER_ID = "userid";

    public static final String PATH_HOMEPAGE = "homepage";

    public static final String PAGETYPE_STORY = "story";
    public static final String PAGETYPE_SECTION = "section";
    public static final String PAGETYPE_SUBSECTION = "subsection";

    public static final String POSITION_FIRST = "1";
    public static final String POSITION_SECOND = "2";
    public static final String POSITION_TOP = "top";
    public static final String POSITION_INLINE_1 = "inline1";

    /**
     * Format the article's last update time into the ayear, amonth and aday targeting values as
     * four, six and eight digits.
     */
    private static final SimpleDateFormat YEAR_DATE_FORMAT = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat MONTH_DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
    private static final SimpleDateFormat DAY_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    private AdHelper() {

    }

    /**
     * Logs each ad event and forwards it with the values it was built with. The two-argument
     * constructor leaves news, section and adSize null, so its callbacks receive nulls for them.
     */
    public static class JdmAdListener extends AdListener {

        private AdLoadedCallback callback;
        private String adId;
        private News news;
        private Section section;
        private AdSize adSize;

        public JdmAdListener(String adId, AdLoadedCallback callback) {
            this.adId = adId;
            this.callback = callback;
        }

        public JdmAdListener(String adId, AdLoadedCallback callback, News news, Section section, AdSize adSize) {
            this.adId = adId;
            this.callback = callback;
            this.news = news;
            this.section = section;
            this.adSize = adSize;
        }

        @Override
        public void onAdLoaded() {
            Log.e("AdHelper", "Ad Loaded  - " + adId);
            super.onAdLoaded();
            if (callback != null) {
                callback.onAdLoaded(adId, news, section, adSize);
            }
        }

        @Override
        public void onAdOpened() {
            Log.e("AdHelper", "Ad Opened  - " + adId);
            super.onAdOpened();
            if (callback != null) {
                callback.onAdOpened(adId, news, section, adSize);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e("AdHelper", "FailedToLoad " + getErrorReason(errorCode) + " - " + adId);
            super.onAdFailedToLoad(errorCode);
            if (callback != null) {
                callback.onAdFailedToLoad(adId, news, section, adSize);
            }
        }

        /**
         * Maps the four AdRequest error codes handled below to a label for the log line; any other
         * code gives an empty string.
         */
        public String getErrorReason(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "No fill";
                    break;
            }
            return errorReason;
        }
    }

    /**
     * Offers the standard banner and a 300x50 size together, so either can be served. Manual
     * impressions are off and the pagetype is passed through.
     */
    public static PublisherAdView addBannerAdView(Context context, ViewGroup parent, String alias, String position, NewsDetails newsDetails, Section section, String pagetype, AdLoadedCallback callback) {
        return addAdView(context, parent, alias, position, newsDetails, section, callback, false, pagetype, AdSize.BANNER, new AdSize(300, 50));
    }

    public static PublisherAdView addAdView(Context context, ViewGroup parent, String alias, String position, NewsDetails newsDetails, Section section, boolean isNativeApp, String pagetype, AdSize... adSize) {
        return addAdView(context, parent, alias, position, newsDetails, section, null, isNativeApp, pagetype, adSize);
    }

    /**
     * When alias is null or empty, the returned view has no ad unit, is not added to parent and
     * loads nothing. Otherwise the listener is attached before loadAd, so it receives the first
     * events. adView.getAdSize() is read before any ad loads, so the listener keeps the size the
     * view reports at that point.
     */
    public static PublisherAdView addAdView(Context context, ViewGroup parent, String alias, String position, NewsDetails newsDetails, Section section, AdLoadedCallback callback, boolean isNativeApp, String pagetype, AdSize... adSize) {
        Context appContext = context.getApplicationContext();
        PublisherAdView adView = new PublisherAdView(appContext);
        if (!TextUtils.isEmpty(alias)) {
            adView.setAdUnitId(alias);
            adView.setAdSizes(adSize);
            adView.setAdListener(new JdmAdListener(alias, callback, newsDetails, section, adView.getAdSize()));
            // Every ad view created here gets the same id, R.id.ad, so findViewById on a layout
            // with several of them returns only the first.
            adView.setId(R.id.ad);
            // With isNativeApp true the view uses manual impressions, so the caller must record
            // impressions itself.
            adView.setManualImpressionsEnabled(isNativeApp);
            parent.addView(adView);

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            addCustomTargeting(builder, position, newsDetails, section, pagetype, appContext);
            adView.loadAd(builder.build());
        }
        return adView;
    }

    /**
     * Passes null for position, news, section and pagetype and attaches no callback. The targeting
     * map still carries the login keys.
     */
    public static void addAdView(Context context, ViewGroup parent, String alias, AdSize... adSize) {
        addAdView(context, parent, alias, null, null, null, null, false, null, adSize);
    }

    private static void addCustomTargeting(PublisherAdRequest.Builder builder, String position, NewsDetails news, Section section, String pagetype, Context context) {
        Map<String, String> customTargeting = getCustomTargetingMap(position, news, section, pagetype, context);
        for (String key : customTargeting.keySet()) {
            builder.addCustomTargeting(key, customTargeting.get(key));
        }
    }

    /**
     * Starts loading at once with a plain AdRequest that carries no custom targeting. The returned
     * ad is meant to be passed later to displayInterstitial.
     */
    public static InterstitialAd createInterstitial(Context context, String alias) {
        Log.d("Ad", "create interstitial with id : " + alias);
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(alias);
        interstitial.loadAd(new AdRequest.Builder().build());
        return interstitial;
    }

    /**
     * If an ad is ready and none is showing, it is shown now. Otherwise a listener shows it once
     * it loads. Either way the listener set here replaces any listener already set on the ad.
     */
    public static void displayInterstitial(Context context, final InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            // Both conditions must hold to show the ad at once. A loaded ad that arrives while
            // another interstitial is on screen goes to the else branch and is shown only from a
            // later onAdLoaded.
            if (!isInterstitialDisplaying && interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        isInterstitialDisplaying = false;
                    }
                });
                interstitialAd.show();
                // The flag is raised right after show(), so later calls see an interstitial on
                // screen and defer.
                isInterstitialDisplaying = true;
            } else {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Checked again here because another interstitial may have been shown
                        // between setting this listener and the end of the load.
                        if (!isInterstitialDisplaying) {
                            interstitialAd.show();
                            isInterstitialDisplaying = true;
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        isInterstitialDisplaying = false;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        isInterstitialDisplaying = false;
                    }
                });
            }
        }
    }

    /**
     * Get DFP targeting parameters object.
     *
     * @param position Position of ad
     * @param news     News object
     * @return Object with targeting parameters
     */
    public static Map<String, String> getCustomTargetingMap(String position, NewsDetails news, Section section, String pagetype, Context context) {
        Map<String, String> customTargeting = new HashMap<>();
        // position and pagetype are put in even when null, so the map can hold null values that go
        // on to the request builder.
        customTargeting.put(KEY_POSITION, position);
        customTargeting.put(KEY_PAGETYPE, pagetype);
        if (section != null) {
            // Only the last path segment of the section's DFP path is used, normalized by
            // StringsHelper.
            customTargeting.put(KEY_SECTION, StringsHelper.normalizeText(StringsHelper.getLastPath(section.relative_dfp_path)));
        }
        // pagename uses the article title if there is an article, otherwise the section name,
        // otherwise an empty string.
        customTargeting.put(KEY_PAGENAME, news != null ? StringsHelper.normalizeText(news.title) : section != null ? StringsHelper.normalizeText(section.name) : "");

        if (news != null) {
            // The article's DFP tags are joined with commas into a single value.
            customTargeting.put(KEY_KEYWORD, TextUtils.join(",", news.getDfpTags()));
            customTargeting.put(KEY_YEAR, YEAR_DATE_FORMAT.format(news.getLastTimeUpdated()));
            customTargeting.put(KEY_MONTH, MONTH_DATE_FORMAT.format(news.getLastTimeUpdated()));
            customTargeting.put(KEY_DAY, DAY_DATE_FORMAT.format(news.getLastTimeUpdated()));
        }
        // loggedIn is always present, as "true" or "false". userid is added only when a user
        // object exists.
        customTargeting.put(KEY_LOGGED_IN, String.valueOf(SSOHelper.isLoggedIn(context)));
        if (SSOHelper.getUser(context) != null) {
            customTargeting.put(KEY_USER_ID, SSOHelper.getUser(context).userId);
        }

        return customTargeting;
    }


    /**
     * Receives ad events with the ad unit alias and the news, section and size given to the
     * JdmAdListener. addAdView passes NewsDetails as the News argument.
     */
    public interface AdLoadedCallback {
        void onAdLoaded(String id, News news, Section section, AdSize adSize);

        void onAdFailedToLoad(String id, News news, Section section, AdSize adSize);

        void onAdOpened(String id, News news, Section section, AdSize adSize);
    }
}
