/*
 * Builds and sends Firebase Analytics events and user properties for reading, sharing, favourites,
 * comments, scrolling, menus, push notifications, accounts, ads, video, radio and section
 * personalisation. Each send method returns quietly on a null Context, takes the FirebaseAnalytics
 * instance from the application object, fills a fresh Bundle and calls logEvent. Most events carry
 * a category/action/label triple plus page-context keys (referrer, asset type, title, id, section,
 * sub-section). The article methods share one block of flags and a formatted date, and those given
 * a News also call addArticleDetails for author, headline and URL keys. The only shared state is
 * constants, and each call builds its own Bundle, so the methods can be called in any order.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Author;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.bo.Section;

import java.util.List;
import java.util.Locale;

/**
 * Final, with a private constructor, so the class is only a holder of tracking constants and
 * static methods; no field here changes after class loading.
 */
public final class TrackingHelper {

    /**
     * These lower-case network names and screen titles are public so callers can pass them as
     * arguments. The methods below do not refer to them directly, so their spelling only reaches
     * analytics through the values callers hand in.
     */
    public static final String FACEBOOK = "facebook";

    public static final String TWITTER = "twitter";

    public static final String EMAIL = "email";

    public static final String OTHER = "other";

    public static final String MES_FAVORIS = "Mes Favoris";

    public static final String PARAMETERS = "Paramètres";

    public static final String MES_SECTIONS = "Mes sections";

    public static final String ME_CONNECTER = "Me connecter";

    /**
     * Keys of the page-context parameters carried by most events. Renaming one changes the
     * parameter name sent for every event that uses it, because each method reads these same
     * constants.
     */
    public static final String PARAMETER_ASSET_TYPE = "asset_type";

    public static final String PARAMETER_ASSET_TITLE = "asset_title";

    public static final String PARAMETER_REFERRER = "referrer";

    public static final String PARAMETER_ASSET_ID = "asset_id";

    public static final String PARAMETER_SECTION = "section";

    public static final String PARAMETER_SUB_SECTION = "sub_section";

    /**
     * Fixed event_category of sendOpenCloseMenu and sendSelectMenuItem.
     */
    public static final String NAVIGATION = "navigation";

    /**
     * Scroll-depth buckets returned by getPercentRead. Each one names the lower edge of a 25-point
     * band, so a scroll of 60 falls in the 50–74 band and becomes READ_50_PERCENT.
     */
    public static final String READ_0_PERCENT = "0pct";

    public static final String READ_25_PERCENT = "25pct";

    public static final String READ_50_PERCENT = "50pct";

    public static final String READ_75_PERCENT = "75pct";

    public static final String READ_100_PERCENT = "100pct";

    /**
     * Fixed event_category of sendPushNotification.
     */
    public static final String PUSH_NOTIFICATIONS = "push notifications";

    /**
     * Written wherever a section or sub-section argument is null, as the fixed label of events
     * with nothing to label, and in personalisation slots that have no followed section to show.
     */
    public static final String VALUE_UNDEFINED = "undefined";

    /**
     * The spaced phrases in this group go into the event_action parameter, while the EVENT_*
     * snake_case names are passed to logEvent. Firebase Analytics event names allow only letters,
     * digits and underscores, so the spaced forms can only travel as parameter values.
     */
    public static final String VIEW_ARTICLE_IMPRESSION = "view article impression";
    public static final String VIEW_ARTICLE_DETAIL = "view article detail";
    public static final String SHARE_ARTICLE = "share an article";
    public static final String ADD_ARTICLE_FAVORITE = "add article to favorite";
    public static final String REMOVE_FAVORITE_ARTICLE = "remove article from favorite";
    public static final String COMMENT_ARTICLE = "comment_an_article";
    public static final String COMMENT_SCROLL_ARTICLE = "scroll an article";
    public static final String OPEN_MENU = "open menu";
    public static final String CLOSE_MENU = "close menu";
    public static final String SELECT_SECTION = "select section";
    /**
     * The section key is a template filled with a 1-based slot number: loop index 0 becomes
     * persoList_sections_1 and index 4 becomes persoList_sections_5. The count key holds the size
     * of the whole list as text.
     */
    public static final String PERSONAL_LIST_SECTION_COUNT = "persoList_sections_count";
    public static final String PERSONAL_LIST_SECTION = "persoList_sections_%d";
    /**
     * ARTICLES is the event_category of every article event. The articles_* names are the keys for
     * the website id and the boolean flags that those events attach.
     */
    public static final String ARTICLES = "articles";
    public static final String ARTICLE_WEBSITE_ID = "articles_website_id";
    public static final String ARTICLE_BREAKING_NEWS = "articles_breaking_news";
    public static final String ARTICLE_HAS_VIDEO = "articles_has_video";
    public static final String ARTICLE_HAS_PHOTO_GALLERY = "articles_has_photo_gallery";
    public static final String ARTICLE_HIDE_MAIN_PHOTO = "articles_hide_main_photo";
    public static final String ARTICLE_ENABLE_USER_COMMENTS = "articles_enable_user_comments";
    public static final String ARTICLE_RESTRICTED_CONTENT = "articles_restricted_content";
    /**
     * Keys of the category/action/label triple. Most event methods write all three. The two
     * screen-view methods write none of them.
     */
    public static final String EVENT_CATEGORY = "event_category";
    public static final String EVENT_ACTION = "event_action";
    public static final String EVENT_LABEL = "event_label";
    /**
     * Values for the asset_type key. Screen views, shares and personalisation use StoryDetail;
     * impressions, details and added favourites use section.
     */
    public static final String ASSET_TYPE_STORY_DETAIL = "StoryDetail";
    public static final String ASSET_TYPE_SECTION = "section";
    /**
     * EVENT_SCREEN_VIEW is shared by both screen-view methods, so only their asset_type value
     * tells section screens apart from story-detail screens.
     */
    public static final String SELECT_SECTION_EVENT = "select_section";
    public static final String EVENT_SCREEN_VIEW = "screenview";
    public static final String EVENT_ARTICLE_IMPRESSION = "article_impression";
    public static final String EVENT_VIEW_ARTICLE_DETAIL = "view_article_detail";
    public static final String EVENT_SHARE_ARTICLE = "share_an_article";
    public static final String EVENT_ADD_ARTICLE_FAVORITE = "add_article_to_favorite";
    public static final String EVENT_REMOVE_FAVORITE_ARTICLE = "remove_article_from_favorite";
    public static final String EVENT_COMMENT_ARTICLE = "comment_an_article";
    public static final String EVENT_SCROLL_ARTICLE = "scroll_an_article";
    public static final String EVENT_OPEN_MENU = "open_menu";
    public static final String EVENT_CLOSE_MENU = "close_menu";
    public static final String EVENT_PUSH_NOIFICATIONS = "push_notifications";
    /**
     * Label templates for sendPersonalisationSelectItem. The %s receives the article title, so a
     * followed title "Culture" gives "add Culture" and an unfollowed one gives "remove Culture".
     */
    public static final String EVENT_LABEL_ADD = "add %s";
    public static final String EVENT_LABEL_REMOVE = "remove %s";
    /**
     * Both templates are filled with the same progress argument in sendVideoProgress, one for the
     * event name and one for the action. A progress of 25pct yields event view_25pct_of_a_video
     * and action "view 25pct of a video".
     */
    public static final String EVENT_VIEW_VIDEO_PERCENT = "view_%s_of_a_video";
    public static final String EVENT_ACTION_VIEW_VIDEO = "view %s of a video";
    public static final String EVENT_ACTION_CLICK_VIDEO = "click on a video";
    public static final String EVENT_AD_IMPRESSION = "view_ad_impression";
    public static final String EVENT_CLICK_VIDEO = "click_on_a_video";
    public static final String EVENT_INTERACT_WITH_AN_AD = "interact_with_an_ad";
    public static final String EVENT_ACTION_VIEW_AD_IMPRESSION = "view ad impression";
    public static final String EVENT_ACTION_INTERACT_WITH_AD = "interact with an ad";
    /**
     * Label template for sendArticleScroll. A read value of 50pct gives the label "read 50pct".
     */
    public static final String EVENT_ACTION_READ_ARTICLE = "read %s";
    public static final String EVENT_START_PROECESS = "start_process";
    public static final String EVENT_COMPLETE_PROCESS = "complete_process";
    public static final String EVENT_ACTION_START_PROECESS = "start process";
    public static final String EVENT_ACTION_PERSONALISATION_COMPLETE = "complete personalisation process";
    public static final String EVENT_ACTION_SELECT_ITEM = "select item";
    public static final String EVENT_SELECT_ITEM = "select_item";
    public static final String EVENT_RADIO_PLAY = "play_radio";
    public static final String EVENT_RADIO_RESUME = "resume_radio";
    public static final String EVENT_RADIO_STOP = "stop_radio";

    public static final String ARTICLE_DATE = "article_date";
    /**
     * Referrer values fixed by the methods themselves. Push notifications always send
     * REFERRER_PUSH. Login, account creation and the personalisation events always send
     * REFERRER_DIRECT.
     */
    public static final String REFERRER_DIRECT = "Direct";
    public static final String REFERRER_PUSH = "Push";
    public static final String REFERRER_DEEP_LINK = "Deep Link";
    /**
     * Ad size label, filled as width then height by sendAdInteraction.
     */
    public static final String AD_SIZE = "%dx%d";
    public static final String SECTION_RADIO = "Radio";
    public static final String SECTION_ACCOUNT = "Account";
    public static final String EVENT_ACCOUNT_CREATION = "account_creation";
    public static final String EVENT_ACTION_ACCOUNT_CREATION = "account creation";
    public static final String EVENT_ACTION_LOGIN = "login";
    /**
     * Action phrases for the three radio events; the program title goes in the label alongside
     * them.
     */
    public static final String RADIO_PLAY = "lancer la radio";
    public static final String RADIO_STOP = "stopper la radio";
    public static final String RADIO_RESUME = "reprendre la radio";
    /**
     * event_category values, each belonging to one group of methods: user for login and account
     * creation, ads, personalisation, radio and video.
     */
    public static final String CATEGORY_USER = "user";
    public static final String CATEGORY_ADS = "ads";
    public static final String CATEGORY_PERSONALISATION = "personalisation";
    public static final String CATEGORY_RADIO = "radio";
    public static final String CATEGORY_VIDEO = "video";
    /**
     * Sign-in source labels. sendAccountCreation substitutes the last of these when its source is
     * null or empty.
     */
    public static final String SOURCE_FACEBOOK = "Facebook";
    public static final String SOURCE_TWITTER = "Twitter";
    public static final String SOURCE_GOOGLE = "Google";
    public static final String SOURCE_YAHOO = "Yahoo";
    public static final String SOURCE_QUEBECOR = "Quebecor";
    /**
     * Keys written only by addArticleDetails from fields of a News. KEY_VIDEO_TITLE is the
     * exception: it is public and is written by the two video methods.
     */
    private static final String KEY_WEBSITE_ID = "website_id";
    private static final String KEY_ARTICLE_NAME = "article_name";
    private static final String KEY_ARTICLE_AUTHOR = "article_author";
    private static final String KEY_SMALL_HEADLINE = "small_headline";
    private static final String KEY_SOURCE_NAME = "source_name";
    private static final String KEY_RELATIVE_URL = "relative_url";
    public static final String KEY_VIDEO_TITLE = "video_title";

    /**
     * User property names set by sendUserProperties; they are never passed to logEvent.
     */
    private static final String MEMBER_GENDER = "member_gender";
    private static final String MEMBER_AGE_GROUP = "member_age_group";
    private static final String MEMBER_POSTAL_CODE = "member_postal_code";
    private static final String USER_ID_J5 = "user_id_j5";

    /**
     * Number of followed-section slots the personalisation events write. When a list is given, all
     * five slots are filled and padded with VALUE_UNDEFINED. A longer list shows only its first
     * five entries in the slots.
     */
    private static final int SECTIONS_SIZE = 5;

    /**
     * Log tag taken from the class's simple name. Every debug line below uses it.
     */
    private static final String TAG = TrackingHelper.class.getSimpleName();

    /**
     * Private so the class is never instantiated; every member is reached statically.
     */
    private TrackingHelper() {

    }

    /**
     * Logs a call-to-action click whose category, action, label and event name are literals
     * written here rather than constants. Only the category literal matches an existing constant,
     * NAVIGATION.
     */
    public static void sendQubDownload(final Context context) {
        // A null Context makes the method a no-op: no event is logged and nothing is thrown. Every
        // send method below starts with the same guard.
        if (context == null) {
            return;
        }
        // The application object must be a NetcoApplication, or this cast throws
        // ClassCastException. Every send method repeats this lookup rather than caching the
        // instance, so the class keeps no reference to a Context.
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, "navigation");
        params.putString(EVENT_ACTION, "click a cta");
        params.putString(EVENT_LABEL, "download qub radio app");
        firebaseAnalytics.logEvent("cta_click", params);

        Log.d(TAG, "qub download");
    }

    /**
     * Logs the start of radio playback with the program title as label; a null title is stored as
     * a null label. The three radio methods differ only in the action phrase and the event name.
     */
    public static void sendRadioPlay(final Context context,
                                     final String programUrl,
                                     final String programTitle) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_RADIO);
        params.putString(EVENT_ACTION, RADIO_PLAY);
        params.putString(EVENT_LABEL, programTitle);

        firebaseAnalytics.logEvent(EVENT_RADIO_PLAY, params);

        Log.d(TAG, "radio play,  radio program = " + programTitle);
    }

    /**
     * Same bundle shape as sendRadioPlay, with the stop action phrase and the stop event name.
     */
    public static void sendRadioStop(final Context context,
                                     final String programUrl,
                                     final String programTitle) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_RADIO);
        params.putString(EVENT_ACTION, RADIO_STOP);
        params.putString(EVENT_LABEL, programTitle);

        firebaseAnalytics.logEvent(EVENT_RADIO_STOP, params);

        Log.d(TAG, "radio stop,  radio program = " + programTitle);
    }

    /**
     * Same bundle shape as sendRadioPlay, with the resume action phrase and the resume event name.
     */
    public static void sendRadioResume(final Context context,
                                       final String programUrl,
                                       final String programTitle) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_RADIO);
        params.putString(EVENT_ACTION, RADIO_RESUME);
        params.putString(EVENT_LABEL, programTitle);

        firebaseAnalytics.logEvent(EVENT_RADIO_RESUME, params);

        Log.d(TAG, "radio resume,  radio program = " + programTitle);
    }

    /**
     * Logs a screen view for a section page without any category/action/label triple. The referrer
     * key is left out entirely when referrer is null. Section falls back to VALUE_UNDEFINED. Title
     * and id are stored exactly as given, null included.
     */
    public static void sendSectionScreenView(final Context context,
                                             final String referrer,
                                             final String assetTitle,
                                             final String assetId,
                                             final String sectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        if (referrer != null) {
            params.putString(PARAMETER_REFERRER, referrer);
        }
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_SECTION);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);

        firebaseAnalytics.logEvent(EVENT_SCREEN_VIEW, params);

        Log.d(TAG, "section screen, title = " + sectionName);
    }

    /**
     * Logs a screen view for a story-detail page. The referrer key is omitted when referrer is
     * null, just as in sendSectionScreenView, but this event also carries a sub-section.
     */
    public static void sendStoryDetailScreenView(final Context context,
                                                 final String referrer,
                                                 final String assetTitle,
                                                 final String assetId,
                                                 final String sectionName,
                                                 final String subSectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        if (referrer != null) {
            params.putString(PARAMETER_REFERRER, referrer);
        }
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        // Section falls back first to the sub-section and then to VALUE_UNDEFINED. With section
        // null and sub-section "Hockey", both keys carry Hockey. With both null, both keys carry
        // undefined.
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : subSectionName != null ? subSectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        firebaseAnalytics.logEvent(EVENT_SCREEN_VIEW, params);

        Log.d(TAG, "story detail, title = " + assetTitle);
    }

    /**
     * Logs that an article appeared in a list. The referrer is written even when null. asset_type
     * is fixed to section, and the label is always VALUE_UNDEFINED. No debug line is written for
     * this event.
     */
    public static void sendArticleImpression(final Context context,
                                             final String referrer,
                                             final String assetTitle,
                                             final String assetId,
                                             final String sectionName,
                                             final String subSectionName,
                                             final long articleDate,
                                             final String websiteId,
                                             final boolean breakingNews,
                                             final boolean hasVideo,
                                             final boolean hasPhotoGallery,
                                             final boolean hideMainPhoto,
                                             final boolean restrictedContent,
                                             final News news) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, VIEW_ARTICLE_IMPRESSION);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_SECTION);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        // The same pattern string is used by every article method here. It puts no separator
        // between the day field and the hour field.
        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        // websiteId here comes from the argument. addArticleDetails separately writes
        // news.websiteId under website_id, so the two keys carry different values if the caller's
        // arguments and News disagree.
        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);
        // Runs after the flags so its keys join the same bundle before logEvent. None of its keys
        // match a key set above, so nothing already written is overwritten. A null news adds
        // nothing.
        addArticleDetails(news, params);

        firebaseAnalytics.logEvent(EVENT_ARTICLE_IMPRESSION, params);
    }

    /**
     * Builds the same bundle as sendArticleImpression, including the section asset type and
     * addArticleDetails. Only the action phrase and the event name differ.
     */
    public static void sendArticleDetail(final Context context,
                                         final String referrer,
                                         final String assetTitle,
                                         final String assetId,
                                         final String sectionName,
                                         final String subSectionName,
                                         final long articleDate,
                                         final String websiteId,
                                         final boolean breakingNews,
                                         final boolean hasVideo,
                                         final boolean hasPhotoGallery,
                                         final boolean hideMainPhoto,
                                         final boolean restrictedContent,
                                         final News news) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, VIEW_ARTICLE_DETAIL);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_SECTION);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);
        addArticleDetails(news, params);

        firebaseAnalytics.logEvent(EVENT_VIEW_ARTICLE_DETAIL, params);
    }

    /**
     * Logs a share. The label carries the network argument and asset_type is StoryDetail. No News
     * is passed in, so the author, headline and URL keys are absent from share events.
     */
    public static void sendShareArticle(final Context context,
                                        final String network,
                                        final String referrer,
                                        final String assetTitle,
                                        final String assetId,
                                        final String sectionName,
                                        final String subSectionName,
                                        final long articleDate,
                                        final String websiteId,
                                        final boolean breakingNews,
                                        final boolean hasVideo,
                                        final boolean hasPhotoGallery,
                                        final boolean hideMainPhoto,
                                        final boolean restrictedContent) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();


        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, SHARE_ARTICLE);
        params.putString(EVENT_LABEL, network);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);

        firebaseAnalytics.logEvent(EVENT_SHARE_ARTICLE, params);

        Log.d(TAG, "Share article social network = " + network);
    }

    /**
     * Same bundle as sendArticleImpression, with the add-favourite action and event name, followed
     * by a debug line.
     */
    public static void sendAddArticleFavorite(final Context context,
                                              final String referrer,
                                              final String assetTitle,
                                              final String assetId,
                                              final String sectionName,
                                              final String subSectionName,
                                              final long articleDate,
                                              final String websiteId,
                                              final boolean breakingNews,
                                              final boolean hasVideo,
                                              final boolean hasPhotoGallery,
                                              final boolean hideMainPhoto,
                                              final boolean restrictedContent,
                                              final News news) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, ADD_ARTICLE_FAVORITE);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_SECTION);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);
        addArticleDetails(news, params);

        firebaseAnalytics.logEvent(EVENT_ADD_ARTICLE_FAVORITE, params);

        Log.d(TAG, "add article favorite");
    }

    /**
     * Logs removal of a favourite. Unlike the add method, asset_type comes from the caller through
     * assetTitleType instead of a constant. The article block and addArticleDetails are the same.
     */
    public static void sendRemoveFavoriteArticle(final Context context,
                                                 final String referrer,
                                                 final String assetTitleType,
                                                 final String assetTitle,
                                                 final String assetId,
                                                 final String sectionName,
                                                 final String subSectionName,
                                                 final long articleDate,
                                                 final String websiteId,
                                                 final boolean breakingNews,
                                                 final boolean hasVideo,
                                                 final boolean hasPhotoGallery,
                                                 final boolean hideMainPhoto,
                                                 final boolean restrictedContent,
                                                 final News news) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, REMOVE_FAVORITE_ARTICLE);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);
        addArticleDetails(news, params);

        firebaseAnalytics.logEvent(EVENT_REMOVE_FAVORITE_ARTICLE, params);
    }

    /**
     * The only method that writes articles_enable_user_comments. It takes no News, so no
     * addArticleDetails keys are sent, and asset_type comes from assetTitleType.
     */
    public static void sendArticleComments(final Context context,
                                           final String referrer,
                                           final String assetTitleType,
                                           final String assetTitle,
                                           final String assetId,
                                           final String sectionName,
                                           final String subSectionName,
                                           final long articleDate,
                                           final String websiteId,
                                           final boolean breakingNews,
                                           final boolean hasVideo,
                                           final boolean hasPhotoGallery,
                                           final boolean hideMainPhoto,
                                           final boolean enableUserComments,
                                           final boolean restrictedContent) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, COMMENT_ARTICLE);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_ENABLE_USER_COMMENTS, enableUserComments);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);

        firebaseAnalytics.logEvent(EVENT_COMMENT_ARTICLE, params);
    }

    /**
     * Logs a scroll milestone for an article. The read string is placed in the label template, and
     * the article block plus addArticleDetails follow as in the other article events.
     */
    public static void sendArticleScroll(final Context context,
                                         final String referrer,
                                         final String assetTitleType,
                                         final String assetTitle,
                                         final String assetId,
                                         final String sectionName,
                                         final String read,
                                         final String subSectionName,
                                         final long articleDate,
                                         final String websiteId,
                                         final boolean breakingNews,
                                         final boolean hasVideo,
                                         final boolean hasPhotoGallery,
                                         final boolean hideMainPhoto,
                                         final boolean restrictedContent,
                                         final News news) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, ARTICLES);
        params.putString(EVENT_ACTION, COMMENT_SCROLL_ARTICLE);
        // With read taken from getPercentRead(80), which is 75pct, the label becomes "read 75pct".
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        params.putString(EVENT_LABEL, String.format(Locale.ENGLISH, EVENT_ACTION_READ_ARTICLE, read));
        // The referrer key is filled with ASSET_TYPE_STORY_DETAIL, so every scroll event carries
        // that same referrer value whatever the referrer argument is.
        params.putString(PARAMETER_REFERRER, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        params.putString(ARTICLE_DATE, DateHelper.getDate(articleDate, "yyyy-MM-ddHH:mm:ss.SSS"));

        params.putString(ARTICLE_WEBSITE_ID, websiteId);
        params.putBoolean(ARTICLE_BREAKING_NEWS, breakingNews);
        params.putBoolean(ARTICLE_HAS_VIDEO, hasVideo);
        params.putBoolean(ARTICLE_HAS_PHOTO_GALLERY, hasPhotoGallery);
        params.putBoolean(ARTICLE_HIDE_MAIN_PHOTO, hideMainPhoto);
        params.putBoolean(ARTICLE_RESTRICTED_CONTENT, restrictedContent);
        addArticleDetails(news, params);

        firebaseAnalytics.logEvent(EVENT_SCROLL_ARTICLE, params);

        Log.d(TAG, "sendArticleScroll=" + String.format(Locale.ENGLISH, EVENT_ACTION_READ_ARTICLE, read));
    }

    /**
     * The event name and the action both come from the caller, so this one method covers opening
     * and closing alike. The category is fixed to navigation and the label to VALUE_UNDEFINED, and
     * null section names become undefined.
     */
    public static void sendOpenCloseMenu(final Context context,
                                         final String eventName,
                                         final String action,
                                         final String referrer,
                                         final String assetType,
                                         final String assetTitle,
                                         final String assetId,
                                         final String sectionName,
                                         final String subSectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, NAVIGATION);
        params.putString(EVENT_ACTION, action);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Logs a menu selection. The label carries the selected item's name, while the event name and
     * the action stay fixed whatever was chosen.
     */
    public static void sendSelectMenuItem(final Context context,
                                          final String selectedName,
                                          final String referrer,
                                          final String assetTitleType,
                                          final String assetTitle,
                                          final String assetId,
                                          final String sectionName,
                                          final String subSectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, NAVIGATION);
        params.putString(EVENT_ACTION, SELECT_SECTION);
        params.putString(EVENT_LABEL, selectedName);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        firebaseAnalytics.logEvent(SELECT_SECTION_EVENT, params);
    }

    /**
     * Logs a push-notification interaction. The referrer is always REFERRER_PUSH, the caller
     * supplies the action, and the message text becomes the label.
     */
    public static void sendPushNotification(final Context context,
                                            final String action,
                                            final String message,
                                            final String assetTitleType,
                                            final String assetTitle,
                                            final String assetId,
                                            final String sectionName,
                                            final String subSectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, PUSH_NOTIFICATIONS);
        params.putString(EVENT_ACTION, action);
        params.putString(EVENT_LABEL, message);
        params.putString(PARAMETER_REFERRER, REFERRER_PUSH);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, sectionName != null ? sectionName : VALUE_UNDEFINED);
        params.putString(PARAMETER_SUB_SECTION, subSectionName != null ? subSectionName : VALUE_UNDEFINED);

        firebaseAnalytics.logEvent(EVENT_PUSH_NOIFICATIONS, params);

        Log.d(TAG, "sendPushInfo message=" + message);
    }

    /**
     * The event name and the action are the same string. No asset keys are written, only referrer
     * Direct and section Account. A null or empty source is stored unchanged, unlike in
     * sendAccountCreation.
     */
    public static void sendUserLogin(final Context context, final String source) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_USER);
        params.putString(EVENT_ACTION, EVENT_ACTION_LOGIN);
        params.putString(EVENT_LABEL, source);
        params.putString(PARAMETER_REFERRER, REFERRER_DIRECT);
        params.putString(PARAMETER_SECTION, SECTION_ACCOUNT);

        firebaseAnalytics.logEvent(EVENT_ACTION_LOGIN, params);

        Log.d(TAG, "sendUserLogin source=" + source);
    }

    /**
     * Logs account creation with the same fixed referrer and section as login. The debug line
     * prints the raw source, so it shows null or empty even when the event carries the fallback
     * label.
     */
    public static void sendAccountCreation(final Context context, final String source) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_USER);
        params.putString(EVENT_ACTION, EVENT_ACTION_ACCOUNT_CREATION);
        // An empty or null source becomes the last source constant, so the label is never empty.
        // For example, a source of "" is sent as SOURCE_QUEBECOR.
        params.putString(EVENT_LABEL, TextUtils.isEmpty(source) ? SOURCE_QUEBECOR : source);
        params.putString(PARAMETER_REFERRER, REFERRER_DIRECT);
        params.putString(PARAMETER_SECTION, SECTION_ACCOUNT);

        firebaseAnalytics.logEvent(EVENT_ACCOUNT_CREATION, params);

        Log.d(TAG, "sendAccountCreation source=" + source);
    }

    /**
     * Logs an ad impression. The argument order differs from the article methods: section comes
     * first and referrer last. Section and sub-section are stored as given, with no
     * VALUE_UNDEFINED fallback.
     */
    public static void sendAdImpression(final Context context,
                                        final String section,
                                        final String assetTitle,
                                        final String assetId,
                                        final String assetType,
                                        final String subSection,
                                        final String referrer) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_ADS);
        params.putString(EVENT_ACTION, EVENT_ACTION_VIEW_AD_IMPRESSION);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, section);
        params.putString(PARAMETER_SUB_SECTION, subSection);
        firebaseAnalytics.logEvent(EVENT_AD_IMPRESSION, params);
        Log.d(TAG, "sendAdImpression");
    }

    /**
     * Logs an ad interaction whose label is the ad size. All other string arguments pass through
     * unchanged.
     */
    public static void sendAdInteraction(final Context context,
                                         final int height,
                                         final String section,
                                         final String assetTitle,
                                         final String assetId,
                                         final String assetType,
                                         final String subSection,
                                         final String referrer,
                                         final int width) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_ADS);
        params.putString(EVENT_ACTION, EVENT_ACTION_INTERACT_WITH_AD);
        // height is the second argument and width the last, yet the label prints width first:
        // width 300 and height 250 give "300x250". Locale.ENGLISH keeps the digits ASCII on any
        // device.
        params.putString(EVENT_LABEL, String.format(Locale.ENGLISH, AD_SIZE, width, height));
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, section);
        params.putString(PARAMETER_SUB_SECTION, subSection);
        firebaseAnalytics.logEvent(EVENT_INTERACT_WITH_AN_AD, params);
        Log.d(TAG, "sendAdInteration");
    }

    /**
     * Logs a tap on a video with its title under video_title. Section and sub-section pass through
     * without the VALUE_UNDEFINED fallback, and the label is always undefined.
     */
    public static void sendClickOnVideo(final Context context,
                                        final String referrer,
                                        final String assetTitleType,
                                        final String assetTitle,
                                        final String assetId,
                                        final String section,
                                        final String subSectionName,
                                        final String vTitle) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_VIDEO);
        params.putString(EVENT_ACTION, EVENT_ACTION_CLICK_VIDEO);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, section);
        params.putString(PARAMETER_SUB_SECTION, subSectionName);
        params.putString(KEY_VIDEO_TITLE, vTitle);
        firebaseAnalytics.logEvent(EVENT_CLICK_VIDEO, params);
        Log.d(TAG, "sendClickOnVideo vTitle=" +  vTitle);
    }

    /**
     * Logs video progress. The event name itself is built from the progress string, so each
     * distinct progress value produces its own event name.
     */
    public static void sendVideoProgress(final Context context,
                                         final String progress,
                                         final String referrer,
                                         final String assetTitleType,
                                         final String assetTitle,
                                         final String assetId,
                                         final String section,
                                         final String subSectionName,
                                         final String vTitle) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_VIDEO);
        params.putString(EVENT_ACTION, String.format(Locale.ENGLISH, EVENT_ACTION_VIEW_VIDEO, progress));
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, referrer);
        params.putString(PARAMETER_ASSET_TYPE, assetTitleType);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, assetId);
        params.putString(PARAMETER_SECTION, section);
        params.putString(PARAMETER_SUB_SECTION, subSectionName);
        params.putString(KEY_VIDEO_TITLE, vTitle);
        // The same progress string feeds both the action and the event name. A value such as 50pct
        // gives view_50pct_of_a_video here and "view 50pct of a video" in the action.
        firebaseAnalytics.logEvent(String.format(Locale.ENGLISH, EVENT_VIEW_VIDEO_PERCENT, progress), params);
        Log.d(TAG, "sendVideoProgress vTitle=" +  vTitle);
    }

    /**
     * Maps a percentage to the band whose lower edge it reaches. Below 25, negatives included,
     * gives 0pct; 25–49 gives 25pct; 50–74 gives 50pct; 75–99 gives 75pct; 100 and above gives
     * 100pct. Each lower edge is inclusive: 49 gives 25pct, 50 gives 50pct and 120 gives 100pct.
     */
    public static String getPercentRead(final int scrollPercent) {
        if (scrollPercent < 25) {
            return READ_0_PERCENT;
        } else if (scrollPercent < 50) {
            return READ_25_PERCENT;
        } else if (scrollPercent < 75) {
            return READ_50_PERCENT;
        } else if (scrollPercent < 100) {
            return READ_75_PERCENT;
        } else if (scrollPercent >= 100) {
            return READ_100_PERCENT;
        }
        return "";
    }

    /**
     * Logs a follow or unfollow in the personalisation flow. The asset id and sub-section are sent
     * as empty strings rather than VALUE_UNDEFINED.
     */
    public static void sendPersonalisationSelectItem(final Context context,
                                                     final String articleTitle,
                                                     final boolean isFollowed,
                                                     final String assetTitle,
                                                     final String sectionName,
                                                     final List<Section> followedSections) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        // A null sectionName ends the call without logging. The check comes after the analytics
        // instance has already been fetched, so that lookup still runs.
        if (sectionName == null) {
            return;
        }

        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_PERSONALISATION);
        params.putString(EVENT_ACTION, EVENT_ACTION_SELECT_ITEM);
        // isFollowed picks the template. true with the title "Culture" gives "add Culture", and
        // false gives "remove Culture".
        final String actionLabel = isFollowed ? EVENT_LABEL_ADD : EVENT_LABEL_REMOVE;
        params.putString(EVENT_LABEL, String.format(Locale.ENGLISH, actionLabel, articleTitle));
        params.putString(PARAMETER_REFERRER, REFERRER_DIRECT);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TITLE, assetTitle);
        params.putString(PARAMETER_ASSET_ID, "");
        params.putString(PARAMETER_SECTION, sectionName);
        params.putString(PARAMETER_SUB_SECTION, "");

        // With a list, exactly five slot keys are written. Two followed sections fill slots 1–2
        // with their names and slots 3–5 with undefined. Seven sections show only the first five
        // names. A null list writes no slot keys.
        if (followedSections != null) {
            for (int i = 0; i < SECTIONS_SIZE; i++) {
                params.putString(String.format(Locale.ENGLISH, PERSONAL_LIST_SECTION, i + 1),
                        i < followedSections.size() ? followedSections.get(i).name : VALUE_UNDEFINED);
            }
        }

        firebaseAnalytics.logEvent(EVENT_SELECT_ITEM, params);
        Log.d(TAG, "sendPersonalisationSelectItem");
    }

    /**
     * Logs the start of personalisation. Section is stored as given, so a null sectionName is
     * still logged, unlike in sendPersonalisationSelectItem.
     */
    public static void sendPersonalisationStart(final Context context,
                                                final String articleTitle,
                                                final String sectionName) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_PERSONALISATION);
        params.putString(EVENT_ACTION, EVENT_ACTION_START_PROECESS);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, REFERRER_DIRECT);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TITLE, articleTitle);
        params.putString(PARAMETER_ASSET_ID, "");
        params.putString(PARAMETER_SECTION, sectionName);
        params.putString(PARAMETER_SUB_SECTION, "");

        firebaseAnalytics.logEvent(EVENT_START_PROECESS, params);
        Log.d(TAG, "sendPersonalisationStart");
    }

    /**
     * Logs the end of personalisation with the same five slots as sendPersonalisationSelectItem
     * plus a count key. A null sectionName does not stop the event here.
     */
    public static void sendPersonalisationComplete(final Context context,
                                                   final String articleTitle,
                                                   final String sectionName,
                                                   final List<Section> followedSections) {
        if (context == null) {
            return;
        }
        final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();

        final Bundle params = new Bundle();
        params.putString(EVENT_CATEGORY, CATEGORY_PERSONALISATION);
        params.putString(EVENT_ACTION, EVENT_ACTION_PERSONALISATION_COMPLETE);
        params.putString(EVENT_LABEL, VALUE_UNDEFINED);
        params.putString(PARAMETER_REFERRER, REFERRER_DIRECT);
        params.putString(PARAMETER_ASSET_TYPE, ASSET_TYPE_STORY_DETAIL);
        params.putString(PARAMETER_ASSET_TITLE, articleTitle);
        params.putString(PARAMETER_ASSET_ID, "");
        params.putString(PARAMETER_SECTION, sectionName);
        params.putString(PARAMETER_SUB_SECTION, "");
        if (followedSections != null) {
            for (int i = 0; i < SECTIONS_SIZE; i++) {
                params.putString(String.format(Locale.ENGLISH, PERSONAL_LIST_SECTION, i + 1),
                        i < followedSections.size() ? followedSections.get(i).name : VALUE_UNDEFINED);
            }
        }
        // The count is the full list size, not capped at five. Seven sections give slots 1–5 plus
        // count "7". A null list gives count "0" and no slot keys.
        params.putString(PERSONAL_LIST_SECTION_COUNT, String.valueOf(followedSections != null ? followedSections.size() : 0));

        firebaseAnalytics.logEvent(EVENT_COMPLETE_PROCESS, params);
        Log.d(TAG, "sendPersonalisationComplete");
    }

    /**
     * Sets Firebase user properties instead of logging an event. A null userInfo only writes a
     * debug line.
     */
    public static void sendUserProperties(final Context context, final SSOUserInfo userInfo) {
        if (context == null) {
            return;
        }
        if (userInfo != null) {
            final FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) context.getApplicationContext()).getFirebaseAnalytics();
            // The user id is set without any emptiness check, whereas each of the three member
            // properties below is set only when non-empty.
            firebaseAnalytics.setUserProperty(USER_ID_J5, userInfo.userId);
            // No call is made for an empty value, so this method leaves whatever that property
            // already held untouched.
            if (!TextUtils.isEmpty(userInfo.gender)) {
                firebaseAnalytics.setUserProperty(MEMBER_GENDER, userInfo.gender);
            }
            if (!TextUtils.isEmpty(userInfo.ageGroup)) {
                firebaseAnalytics.setUserProperty(MEMBER_AGE_GROUP, userInfo.ageGroup);
            }
            if (!TextUtils.isEmpty(userInfo.postalCode)) {
                firebaseAnalytics.setUserProperty(MEMBER_POSTAL_CODE, userInfo.postalCode);
            }
            Log.d(TAG, "Firebase user properties");
        } else {
            Log.d(TAG, "Firebase user is null");
        }
    }

    /**
     * Appends author, article name, small headline, website id, source name and share URL to an
     * event bundle. A null news leaves the bundle as it was.
     */
    private static void addArticleDetails(final News news, final Bundle params) {
        if (news != null) {
            // news.authors must be non-null, since isEmpty is called on it directly. An empty list
            // means no author is taken from it.
            final Author author = news.authors.isEmpty() ? null : news.authors.get(0);
            // The author comes from the first author's full_name, or otherwise from authoringInfo
            // when it is non-empty, or otherwise "". For example, no authors and authoringInfo
            // "Staff" give "Staff". A first author is preferred even when authoringInfo is also
            // set.
            params.putString(KEY_ARTICLE_AUTHOR, author != null ? author.full_name
                    : !TextUtils.isEmpty(news.authoringInfo) ? news.authoringInfo : "");
            params.putString(KEY_ARTICLE_NAME, news.title);
            params.putString(KEY_SMALL_HEADLINE, news.smallHeadline);
            params.putString(KEY_WEBSITE_ID, news.websiteId);
            params.putString(KEY_SOURCE_NAME, news.sourceName);
            params.putString(KEY_RELATIVE_URL, news.shareUrl);
        }
    }
}
