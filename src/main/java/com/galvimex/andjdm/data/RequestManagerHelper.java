package com.galvimex.andjdm.data;

import android.os.Bundle;

/**
 * The RequestManagerHelper is a final, non instantiable class defining the keys of the request parameters. It also defines methods returning a {@link Bundle} containing all the
 * necessary parameters for each request.
 */
public final class RequestManagerHelper {

    /**
     * Private key: workers read it from the bundle, but callers outside this class cannot set it.
     * getPageBundle always sends "all".
     */
    private static final String FILTER = "Filter";
    private static final String FILTER_ALL = "all";

    /**
     * Keys shared between callers and workers; renaming a value breaks any reader that still uses
     * the old string.
     */
    public static final String SECTION_ID = "section_id";
    public static final String SHARE_URL = "shareUrl";
    public static final String SECTION_COLOR = "sectionColor";
    public static final String SECTION_DFP_PATH = "section_dfp_path";
    public static final String LIMIT = "limit";
    public static final String PAGE = "page";
    public static final String NEWS = "news";
    public static final String SECTIONS = "sections";
    public static final String CLIENT_SECTIONS = "client_sections";
    public static final String USER_SECTIONS = "user_sections";
    public static final String AUTHORS = "authors";
    public static final String RECEIVER_RESULT = "result";
    public static final String NEWS_ID = "news_id";
    public static final String UNITY_METHOD = "unity_method";
    public static final String UNITY_GAME_OBJECT = "unity_game_object";
    public static final String UNITY_CALLER = "unity_caller";
    public static final String UNITY_MESSAGE = "unity_message";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_TITLE = "video_title";
    public static final String SECTION = "section";
    public static final String AD_UNIT_ID = "ad_unit_id";
    public static final String NEWS_POSITION = "news_position";
    public static final String FAVORITE = "favorite";
    public static final String GALLERY = "gallery";
    public static final String PHOTO_POSITION = "photo_position";
    public static final String REFERRER = "referrer";
    public static final String RESOLVE_REF = "resolve_ref";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String MESSAGE = "message";
    public static final String OPEN_HOME_NEXT = "open_home_next";
    public static final String FAVORITE_NEWS = "favorite_news";

    /**
     * Keeps the class from being instantiated; it only holds constants and static factories.
     */
    private RequestManagerHelper() {
    }

    /**
     * Return a {@link Bundle} containing the paging parameters, with the filter set to all.
     *
     * @param page
     * @param limit
     * @return A {@link Bundle} with all the necessary parameters for the request.
     */
    public static Bundle getPageBundle(int page, int limit) {
        // Page and limit are passed through unchecked; zero or negative values reach the worker as
        // given.
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        bundle.putString(FILTER, FILTER_ALL);
        return bundle;
    }

    /**
     * Return a {@link Bundle} containing all the necessary parameters to get the news of a section.
     *
     * @param sectionId
     * @param sectionColor
     * @param sectionDfpPath
     * @param limit
     * @return A {@link Bundle} with all the necessary parameters for the request.
     */
    public static Bundle getNewsBySectionIdBundle(String sectionId, int sectionColor, String sectionDfpPath, int limit) {
        // The section color is stored as an int, and sectionDfpPath may be null; Bundle accepts a
        // null string.
        Bundle bundle = new Bundle();
        bundle.putString(SECTION_ID, sectionId);
        bundle.putInt(SECTION_COLOR, sectionColor);
        bundle.putString(SECTION_DFP_PATH, sectionDfpPath);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    /**
     * Return a {@link Bundle} containing all the necessary parameters to get a news by its id.
     *
     * @param newsId
     * @return A {@link Bundle} with all the necessary parameters for the request.
     */
    public static Bundle getNewsByIdBundle(String newsId) {
        // Holds only the news id; a null id is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString(NEWS_ID, newsId);
        return bundle;
    }
}
