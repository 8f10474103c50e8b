/*
 * Builds explicit Intents for the app's screens and for the system notification settings page.
 * Screens that have both a phone and a tablet activity are chosen through isTablet at the moment
 * the Intent is built. Each screen has one full builder, and its overloads fill in default values
 * and delegate to it. Data travels as extras under fixed string keys, so any renamed key must also
 * be changed wherever the target screen reads it. No method starts an activity; callers pass the
 * returned Intent to startActivity themselves.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.andjdm.NotificationNewsFeed;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Photo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.phone.GalleryPhotoActivity;
import com.galvimex.andjdm.phone.HomeActivity;
import com.galvimex.andjdm.phone.LoginActivity;
import com.galvimex.andjdm.phone.NewsDetailsPhoneActivity;
import com.galvimex.andjdm.phone.SelectSectionsActivity;
import com.galvimex.andjdm.phone.SplashActivity;
import com.galvimex.andjdm.phone.VideoPlayerActivity;
import com.galvimex.andjdm.phone.WebActivity;
import com.galvimex.andjdm.tablet.GalleryPhotoTabletActivity;
import com.galvimex.andjdm.tablet.HomeTabletActivity;
import com.galvimex.andjdm.tablet.NewsDetailsTabletActivity;

import java.util.ArrayList;

public final class IntentActionHelper {
    /**
     * Private so that the class is used only through its static factory methods.
     */
    private IntentActionHelper() {

    }

    public static Intent getSplashIntent(final Context context) {
        return new Intent(context, SplashActivity.class);
    }

    public static Intent getSelectSectionsIntent(final Context context) {
        return new Intent(context, SelectSectionsActivity.class);
    }

    /**
     * Full builder for the article detail screen; the other news-detail overloads end here.
     * position is stored as given and is not checked against news, so the receiving screen gets
     * whatever index the caller computed. referrer may be null: the plain overloads pass null, and
     * the push path passes "Push".
     */
    public static Intent getNewsDetailsIntent(final Context context, final Section section,
                                              final ArrayList<News> news,
                                              final int position,
                                              String referrer) {
        // The phone or tablet class is decided when the Intent is built, so an Intent created on
        // one layout keeps that class.
        final Intent intent = new Intent(context,
                isTablet(context) ? NewsDetailsTabletActivity.class : NewsDetailsPhoneActivity.class);
        intent.putExtra("section", section);
        intent.putParcelableArrayListExtra("news", news);
        intent.putExtra("news_position", position);
        intent.putExtra("referrer", referrer);
        return intent;
    }

    /**
     * Same as the full builder but with a null referrer.
     */
    public static Intent getNewsDetailsIntent(final Context context, final Section section,
                                              final ArrayList<News> news,
                                              final int position) {
        return getNewsDetailsIntent(context, section, news, position, null);
    }

    /**
     * The position comes from news.indexOf, which matches by equals. If selectedNews is not in the
     * list, the index is -1 and -1 is stored as news_position. For example, with a three-item list
     * and selectedNews equal to its second item, the position is 1.
     */
    public static Intent getNewsDetailsIntent(final Context context, final Section section,
                                              final ArrayList<News> news,
                                              final News selectedNews) {
        return getNewsDetailsIntent(context, section, news, news.indexOf(selectedNews), null);
    }

    /**
     * Wraps a single pushed NewsDetails in a one-item list, so the position is always 0 and the
     * referrer is "Push".
     */
    public static Intent getPushedNewsDetailsIntent(final Context context,
                                                    final Section section,
                                                    final NewsDetails news) {
        final ArrayList<News> news_list = new ArrayList<>();
        news_list.add(new News(news));
        return getNewsDetailsIntent(context, section, news_list, 0, "Push");
    }

    /**
     * Starts from the plain home Intent. The three push extras are added only when the feed has a
     * non-empty reference number; otherwise the home screen gets no push data at all.
     */
    public static Intent getLaunchIntentPush(final Context context,
                                             final NotificationNewsFeed feed) {
        final Intent intent = getHomeActivityIntent(context);
        if (!TextUtils.isEmpty(feed.getReferenceNo())) {
            intent.putExtra("news_id", feed.getReferenceNo());
            intent.putExtra("message", feed.getNotification());
            intent.putExtra("section_id", feed.getSectionId());
        }
        return intent;
    }

    /**
     * Home Intent that carries the user's chosen sections under "user_sections".
     */
    public static Intent getHomeActivityIntent(final Context context,
                                               final ArrayList<Section> data) {
        final Intent intent = getHomeActivityIntent(context);
        intent.putParcelableArrayListExtra("user_sections", data);
        return intent;

    }

    /**
     * Home Intent that asks for a specific section through the "section_id" extra, the same key
     * the push launch intent uses.
     */
    public static Intent getHomeActivityIntent(final Context context,
                                               final String sectionId) {
        final Intent intent = getHomeActivityIntent(context);
        intent.putExtra("section_id", sectionId);
        return intent;

    }

    /**
     * Base of every home-screen builder; the tablet check picks HomeTabletActivity or
     * HomeActivity.
     */
    public static Intent getHomeActivityIntent(final Context context) {
        return new Intent(context, isTablet(context) ? HomeTabletActivity.class : HomeActivity.class);
    }

    /**
     * Same base home Intent, but the list goes under the separate "client_sections" key.
     */
    public static Intent getHomeActivityIntentWithClientSections(final Context context,
                                                                 final ArrayList<Section> clientSections) {
        final Intent intent = getHomeActivityIntent(context);
        intent.putParcelableArrayListExtra("client_sections", clientSections);
        return intent;
    }

    /**
     * Video player Intent. The title is logged before it is packed, and every argument is stored
     * as given, including nulls.
     */
    public static Intent getVideoPlayerActivityIntent(final Context context,
                                                      final String adUnitId,
                                                      final String videoId,
                                                      final String shareUrl,
                                                      final News news,
                                                      final Section section,
                                                      final String videoTitle) {
        Log.d("TAG", "getVideoPlayerActivityIntent=" + videoTitle);
        final Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("ad_unit_id", adUnitId);
        intent.putExtra("video_id", videoId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("news", news);
        intent.putExtra("section", section);
        intent.putExtra("video_title", videoTitle);
        return intent;
    }


    public static Intent getLoginActivityIntent(final Context context,
                                                boolean openHomeAfterLogin) {
        // open_home_next tells the login screen whether to continue to home afterwards.
        return new Intent(context, LoginActivity.class)
                .putExtra("open_home_next", openHomeAfterLogin);
    }

    public static Intent getGalleryPhotoActivityIntent(final Context context,
                                                       final ArrayList<Photo> photos,
                                                       final Section section,
                                                       final News news) {
        // Opens the gallery at its first photo (position 0).
        return getGalleryPhotoActivityIntent(context, photos, section, news, 0);
    }

    public static Intent getGalleryPhotoActivityIntent(final Context context,
                                                       final ArrayList<Photo> photos,
                                                       final Section section,
                                                       final News news,
                                                       final int position) {
        final Intent intent = new Intent(context,
                isTablet(context) ? GalleryPhotoTabletActivity.class : GalleryPhotoActivity.class);
        // ArrayList has no putExtra overload of its own, so this call binds to putExtra(String,
        // Serializable). The gallery is therefore stored as a Serializable and not through
        // putParcelableArrayListExtra as the news list is.
        intent.putExtra("gallery", photos);
        intent.putExtra("section", section);
        intent.putExtra("news", news);
        intent.putExtra("photo_position", position);
        return intent;

    }

    public static Intent getWebPageActivityIntent(final Context context,
                                                  final String url) {
        // By default the page is shown full screen without a toolbar.
        return getWebPageActivityIntent(context, url, true);
    }

    public static Intent getWebPageActivityIntent(final Context context,
                                                  final String url,
                                                  final boolean show_fullscreen_without_toolbar) {
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_extra", url);
        intent.putExtra("show_fullscreen_without_toolbar", show_fullscreen_without_toolbar);
        return intent;
    }

    /**
     * Picks a settings screen by API level. From Lollipop up it opens this app's notification
     * settings, naming the app through the app_package and app_uid extras. On KitKat it opens the
     * app details page for the package: URI. On any other version it opens the general settings
     * screen.
     */
    public static Intent getAndroidSettingsNotificationsPage(final Context context) {
        final Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        return intent;
    }

    /**
     * Single point that every tablet/phone choice in this class goes through.
     */
    private static boolean isTablet(final Context context) {
        return ActivityHelper.isTablet(context);
    }
}
