/*
 * Turns one JSON configuration object into immutable settings: counts, URLs, section ids and
 * colors, sign-on endpoints, ad paths and positions, plus a nested PictureConfiguration and
 * PushAmazon. Lookups use the opt* methods, so a missing key gives an empty string, zero, null, an
 * empty list or a hard-coded default rather than an exception. The only exceptions caught are
 * those thrown inside PushAmazon. The Parcel constructor and writeToParcel let the whole tree pass
 * between Android components. They handle fields in one fixed order, and each nested type goes
 * through its own CREATOR.
 */
package com.galvimex.andjdm.bo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Init implements Parcelable {

    /**
     * Public key of the object that PushAmazon's JSON constructor opens to reach its android and
     * shared sub-objects.
     */
    public static final String AWS_COGNITO = "j5_aws_cognito";

    /**
     * The key actually read is restart_app_time_seconds; its integer becomes adsReloadMinTime,
     * which is 0 when the key is absent.
     */
    private static final String ADS_RELOAD_MIN_TIME_SECONDS = "restart_app_time_seconds";
    private static final String ADS_POSITIONS_CUSTOM_SECTION_MOBILE = "ads_positions_custom_section_mobile";
    private static final String ADS_POSITIONS_CUSTOM_SECTION_TABLET = "ads_positions_custom_section_tablet";

    private static final String FAVORITES_LIMIT = "favorites_limit";
    /**
     * Names the object that holds the brightcove_token entry; only that one entry is read from it.
     */
    private static final String VIDEOS = "videos";
    private static final String BRIGHTCOVE_TOKEN = "brightcove_token";
    private static final String SSO = "sso";
    /**
     * Read twice: inside the sso object for ssoBaseUrl, and at the top level of the root object
     * for news_base_url.
     */
    private static final String BASE_URL = "base_url";
    private static final String SSO_CONNECTION_URL = "connection_url_new";
    private static final String SSO_USER_INFO_URL = "user_info_url";
    private static final String SSO_PUBLICATION_CODE = "publication_code";
    /**
     * Read from inside the a_la_une section object, not from the root, and stored as aLaUnePushId.
     */
    private static final String PUSH = "push";
    private static final String SHARING_BASE_URL = "sharing_base_url";
    private static final String NEWS_DETAILS_BASE_URL = "news_details_base_url";
    private static final String SECTIONS = "sections";
    private static final String A_LA_UNE = "a_la_une";
    private static final String LE_FIL = "le_fil";
    private static final String ID = "id";
    private static final String COLOR = "color";
    private static final String FORECAST_URL = "forecast_url";
    private static final String ADVERTISING = "advertising";
    private static final String DFP_ROOT_PATH = "dfp_root_path";
    private static final String FAVORITE_DFP_PATH = "favorite_dfp_path";
    /**
     * Declared here but read only by PictureConfiguration, from the picture configuration object,
     * into its updateKey.
     */
    private static final String UPDATE_KEY = "update_key";

    /**
     * Key of the picture configuration object.
     */
    private static final String PICTURE_CONFIGURATION = "picture_configuration";

    /**
     * Key to set blogpost story color
     */
    private static final String BLOGPOST_STORY_COLOR = "news_blogpost_color";

    private static final String TERM_OF_USE_URL = "term_of_use_url";
    private static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final String BUG_REPORT_EMAIL = "bug_report_email";
    private static final String SHOW_FULL_PAGE_AD_FOR_CUSTOM_SECTION = "show_full_page_ad_custom_section";
    private static final String CUSTOMIZATION_ROOT_SECTION_ID = "personalizing_root_section_id";
    private static final String CUSTOMIZATION_ROOT_SECTIONS_IDS = "personalizing_header_sections_ids";
    /**
     * Names an object that maps section keys to color strings; getSectionsColors copies it into a
     * Bundle without parsing the colors.
     */
    private static final String SECTIONS_COLORS = "sections_colors";

    public final int adsReloadMinTime;
    public final ArrayList<Integer> adPositionsCustomSectionMobile;
    public final ArrayList<Integer> adPositionsCustomSectionTablet;
    public final int favoritesLimit;
    public final String brightcoveToken;
    /**
     * Null when the root has no sections_colors object; otherwise it holds one string per key.
     */
    public final Bundle sectionsColors;
    public final String aLaUneId;
    /**
     * A resolved ARGB int, not text; Color.GRAY when there is no a_la_une section object.
     */
    public final int aLaUneColor;
    /**
     * These four are null when the sso object is absent, but an empty string when the object
     * exists and only the key is missing.
     */
    public final String ssoBaseUrl;
    public final String ssoConnectionUrl;
    public final String ssoUserInfoUrl;
    public final String ssoPublicationCode;
    public final PushAmazon pushAmazon;
    public final String sharingBaseUrl;
    public final String newsDetailsBaseUrl;
    public final String leFilId;
    public final int leFilColor;
    public final String forecast_url;
    public final String dfpRootPath;
    public final String favoriteDfpPath;
    public final int blogpostNewsColor;
    public final String news_base_url;
    public final String termOfUseUrl;
    public final String privacyPolicyUrl;
    public final String bugReportEmail;
    public final ArrayList<String> customizationRootSectionsIds;
    public final boolean showFullPageAdForCustomSection;
    public final String customizationRootSectionId;
    public final PictureConfiguration pictureConfiguration;

    /**
     * Rebuilds an Init through the Parcel constructor, which must consume values in the order
     * writeToParcel produced them.
     */
    public static final Creator<Init> CREATOR = new Creator<Init>() {
        @Override
        public Init createFromParcel(Parcel in) {
            return new Init(in);
        }

        @Override
        public Init[] newArray(int size) {
            return new Init[size];
        }
    };

    /**
     * Every final field, including aLaUnePushId declared at the bottom of the class, must be
     * assigned exactly once here; each lookup tolerates a missing key.
     */
    public Init(JSONObject object) {
        // May pass null when picture_configuration is absent; PictureConfiguration then uses its
        // defaults for every field.
        pictureConfiguration = new PictureConfiguration(object.optJSONObject(PICTURE_CONFIGURATION));
        // Falls back to 25 when the key is missing or not convertible to an int.
        favoritesLimit = object.optInt(FAVORITES_LIMIT, 25);
        JSONObject videosObject = object.optJSONObject(VIDEOS);
        // An empty string, not null, when the videos object is absent.
        brightcoveToken = videosObject != null ? videosObject.optString(BRIGHTCOVE_TOKEN) : "";
        sectionsColors = getSectionsColors(object);

        sharingBaseUrl = object.optString(SHARING_BASE_URL);
        newsDetailsBaseUrl = object.optString(NEWS_DETAILS_BASE_URL);
        // Both a_la_une and le_fil hang off this sections object; a missing sections object leaves
        // both sections at their fallbacks.
        JSONObject sections = object.optJSONObject(SECTIONS);
        JSONObject aLaUneObject = sections != null ? sections.optJSONObject(A_LA_UNE) : null;
        aLaUneId = aLaUneObject != null ? aLaUneObject.optString(ID) : "";
        // Color.GRAY applies only when the whole a_la_une object is missing; a present object's
        // color text goes straight to Color.parseColor, which reads forms such as #RRGGBB into an
        // int.
        aLaUneColor = aLaUneObject != null ? Color.parseColor(aLaUneObject.optString(COLOR)) : Color.GRAY;
        aLaUnePushId = aLaUneObject != null ? aLaUneObject.optString(PUSH) : "";
        JSONObject leFilObject = sections != null ? sections.optJSONObject(LE_FIL) : null;
        leFilId = leFilObject != null ? leFilObject.optString(ID) : "";
        // Same rule as aLaUneColor: gray only when the le_fil object itself is absent.
        leFilColor = leFilObject != null ? Color.parseColor(leFilObject.optString(COLOR)) : Color.GRAY;

        JSONObject ssoObject = object.optJSONObject(SSO);
        // Null, not empty, when there is no sso object, so callers can tell "no sign-on
        // configured" from "key left blank".
        ssoBaseUrl = ssoObject != null ? ssoObject.optString(BASE_URL) : null;
        ssoConnectionUrl = ssoObject != null ? ssoObject.optString(SSO_CONNECTION_URL) : null;
        ssoUserInfoUrl = ssoObject != null ? ssoObject.optString(SSO_USER_INFO_URL) : null;
        ssoPublicationCode = ssoObject != null ?
                ssoObject.optString(SSO_PUBLICATION_CODE) : null;

        // Receives the whole root object, because PushAmazon locates its own sub-objects under
        // AWS_COGNITO.
        pushAmazon = new PushAmazon(object);

        forecast_url = object.optString(FORECAST_URL);

        JSONObject advertisingObject = object.optJSONObject(ADVERTISING);
        // Both ad paths become empty strings when the advertising object is missing.
        dfpRootPath = advertisingObject != null ? advertisingObject.optString(DFP_ROOT_PATH) : "";
        favoriteDfpPath = advertisingObject != null ? advertisingObject.optString(FAVORITE_DFP_PATH) : "";
        // The top-level base_url, distinct from the one inside the sso object.
        news_base_url = object.optString(BASE_URL);
        // Both lists are never null, so callers can iterate them without checks even when the keys
        // are absent.
        adPositionsCustomSectionMobile = getAdPositionsCustomSection(object, ADS_POSITIONS_CUSTOM_SECTION_MOBILE);
        adPositionsCustomSectionTablet = getAdPositionsCustomSection(object, ADS_POSITIONS_CUSTOM_SECTION_TABLET);

        // An absent or empty color string falls back to the fixed default; otherwise the
        // configured string is looked up again and parsed.
        blogpostNewsColor = TextUtils.isEmpty(object.optString(BLOGPOST_STORY_COLOR)) ?
                Color.parseColor("#87ac00") : Color.parseColor(object.optString(BLOGPOST_STORY_COLOR));
        customizationRootSectionsIds = getCustomizationRootSectionsIds(object);
        // Defaults to true, so the full-page ad stays enabled unless the configuration sets false.
        showFullPageAdForCustomSection = object.optBoolean(SHOW_FULL_PAGE_AD_FOR_CUSTOM_SECTION, true);
        customizationRootSectionId = object.optString(CUSTOMIZATION_ROOT_SECTION_ID);
        termOfUseUrl = object.optString(TERM_OF_USE_URL);
        privacyPolicyUrl = object.optString(PRIVACY_POLICY_URL);
        bugReportEmail = object.optString(BUG_REPORT_EMAIL);
        adsReloadMinTime = object.optInt(ADS_RELOAD_MIN_TIME_SECONDS);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; moving, adding or dropping one
     * read without the matching write shifts every later value into the wrong field.
     */
    public Init(Parcel in) {
        favoritesLimit = in.readInt();
        sectionsColors = in.readBundle();
        sharingBaseUrl = in.readString();
        newsDetailsBaseUrl = in.readString();
        brightcoveToken = in.readString();
        aLaUneId = in.readString();
        aLaUneColor = in.readInt();
        aLaUnePushId = in.readString();
        leFilId = in.readString();
        leFilColor = in.readInt();
        ssoBaseUrl = in.readString();
        ssoConnectionUrl = in.readString();
        ssoUserInfoUrl = in.readString();
        ssoPublicationCode = in.readString();
        forecast_url = in.readString();
        dfpRootPath = in.readString();
        favoriteDfpPath = in.readString();
        news_base_url = in.readString();
        // The class loader lets Parcel instantiate PushAmazon through its CREATOR.
        pushAmazon = in.readParcelable(PushAmazon.class.getClassLoader());
        // readList fills an existing list, so each list is created empty first and then populated.
        adPositionsCustomSectionMobile = new ArrayList<Integer>();
        in.readList(adPositionsCustomSectionMobile, Integer.class.getClassLoader());
        adPositionsCustomSectionTablet = new ArrayList<Integer>();
        in.readList(adPositionsCustomSectionTablet, Integer.class.getClassLoader());
        blogpostNewsColor = in.readInt();
        customizationRootSectionsIds = new ArrayList<String>();
        in.readList(customizationRootSectionsIds, String.class.getClassLoader());
        // The boolean travels as one byte: any nonzero value reads back as true.
        showFullPageAdForCustomSection = in.readByte() != 0;
        customizationRootSectionId = in.readString();
        pictureConfiguration = in.readParcelable(PictureConfiguration.class.getClassLoader());
        termOfUseUrl = in.readString();
        privacyPolicyUrl = in.readString();
        bugReportEmail = in.readString();
        adsReloadMinTime = in.readInt();
    }

    /**
     * The write order is the contract the Parcel constructor depends on; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(favoritesLimit);
        // Parcel can write a null Bundle and readBundle returns null for it, so a missing
        // sections_colors survives the round trip as null.
        dest.writeBundle(sectionsColors);
        dest.writeString(sharingBaseUrl);
        dest.writeString(newsDetailsBaseUrl);
        dest.writeString(brightcoveToken);
        dest.writeString(aLaUneId);
        dest.writeInt(aLaUneColor);
        dest.writeString(aLaUnePushId);
        dest.writeString(leFilId);
        dest.writeInt(leFilColor);
        dest.writeString(ssoBaseUrl);
        dest.writeString(ssoConnectionUrl);
        dest.writeString(ssoUserInfoUrl);
        dest.writeString(ssoPublicationCode);
        dest.writeString(forecast_url);
        dest.writeString(dfpRootPath);
        dest.writeString(favoriteDfpPath);
        dest.writeString(news_base_url);
        dest.writeParcelable(pushAmazon, flags);
        dest.writeList(adPositionsCustomSectionMobile);
        dest.writeList(adPositionsCustomSectionTablet);
        dest.writeInt(blogpostNewsColor);
        dest.writeList(customizationRootSectionsIds);
        // Encodes the boolean as 1 or 0 to match the readByte check in the Parcel constructor.
        dest.writeByte((byte) (showFullPageAdForCustomSection ? 1 : 0));
        dest.writeString(customizationRootSectionId);
        // Nested objects are written with their own writeToParcel and rebuilt through their
        // CREATOR on read.
        dest.writeParcelable(pictureConfiguration, flags);
        dest.writeString(termOfUseUrl);
        dest.writeString(privacyPolicyUrl);
        dest.writeString(bugReportEmail);
        dest.writeInt(adsReloadMinTime);
    }

    /**
     * Copies each key of sections_colors into a Bundle as a string, converting non-string values
     * to text with optString. For example {"sport":"#ff0000"} yields a Bundle mapping sport to
     * "#ff0000". The method returns null when the key is absent.
     */
    private Bundle getSectionsColors(JSONObject object) {
        JSONObject sectionsColors = object.optJSONObject(SECTIONS_COLORS);
        if (sectionsColors != null) {
            Bundle result = new Bundle();
            Iterator<String> keys = sectionsColors.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String color = sectionsColors.optString(key);
                result.putString(key, color);
            }
            return result;
        }
        return null;
    }

    /**
     * Builds a list from the array under key, using optInt so a non-numeric element becomes 0. For
     * example [3, "x", 8] gives [3, 0, 8]. A missing array gives an empty list.
     */
    private ArrayList<Integer> getAdPositionsCustomSection(JSONObject object, String key) {
        final ArrayList<Integer> result = new ArrayList<Integer>();
        JSONArray ads = object.optJSONArray(key);
        if (ads != null) {
            for (int i = 0; i < ads.length(); i++) {
                result.add(ads.optInt(i));
            }
        }
        return result;
    }

    /**
     * Same pattern as getAdPositionsCustomSection, but with strings; an absent array gives an
     * empty list.
     */
    private ArrayList<String> getCustomizationRootSectionsIds(JSONObject object) {
        final ArrayList<String> result = new ArrayList<String>();
        JSONArray ids = object.optJSONArray(CUSTOMIZATION_ROOT_SECTIONS_IDS);
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                result.add(ids.optString(i));
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Holds image sizing, format and storage settings read from picture_configuration. Every value
     * is a string, and most have a default used when the object is null.
     */
    public static class PictureConfiguration implements Parcelable {

        /**
         * These public defaults are also returned when the configuration object is absent or lacks
         * the matching key.
         */
        public static final String DEFAULT_SIZE_NEW_DEVICE = "1000";
        public static final String DEFAULT_SIZE_OLD_DEVICE = "400";
        public static final String DEFAULT_QUALITY = "80";
        public static final String DEFAULT_IMPOLICY = "crop-resize";

        private static final String DEFAULT_SIZE_GALLERY = "1000";
        private static final String DEFAULT_FORMAT = "ORIGINAL";
        private static final String DEFAULT_FORMAT_LANDSCAPE = "ORIGINAL";
        private static final String DEFAULT_FORMAT_GALLERY = "ORIGINAL";
        private static final String DEFAULT_FORMAT_LE_FIL = "JDX-1x1_WEB";
        private static final String DEFAULT_FORMAT_SQUARE = "JDX-2x2_WEB";
        private static final String DEFAULT_FORMAT_NO_RATIO = "JDX-NO-RATIO";

        private static final String SIZE_NEW_DEVICE = "size_new_device";
        private static final String SIZE_OLD_DEVICE = "size_old_device";
        private static final String PATH = "path";
        private static final String IMAGE_S3_PATH = "image_s3_path";
        private static final String BUCKET = "bucket";
        private static final String FORMAT = "format";
        private static final String FORMAT_SQUARE = "format_square";
        private static final String FORMAT_LE_FIL = "format_le_fil";
        private static final String FORMAT_NO_RATIO = "format_no_ratio";
        private static final String FORMAT_LANDSCAPE = "format_landscape";
        private static final String SIZE_GALLERY = "size_gallery";
        private static final String FORMAT_GALLERY = "format_gallery";
        private static final String QUALITY = "quality";

        public final String sizeNewDevice;
        public final String sizeOldDevice;
        public final String path;
        public final String image_s3_path;
        public final String bucket;
        public final String updateKey;
        public final String format;
        public final String formatLandscape;
        public final String formatGallery;
        public final String formatLeFil;
        public final String formatSquare;
        public final String formatNoRatio;
        public final String sizeGallery;
        public final String quality;

        public static final Creator<PictureConfiguration> CREATOR = new Creator<PictureConfiguration>() {
            @Override
            public PictureConfiguration createFromParcel(Parcel in) {
                return new PictureConfiguration(in);
            }

            @Override
            public PictureConfiguration[] newArray(int size) {
                return new PictureConfiguration[size];
            }
        };

        /**
         * Reads the fourteen strings in the same order writeToParcel writes them.
         */
        protected PictureConfiguration(Parcel in) {
            sizeNewDevice = in.readString();
            sizeOldDevice = in.readString();
            path = in.readString();
            image_s3_path = in.readString();
            bucket = in.readString();
            updateKey = in.readString();
            format = in.readString();
            formatLandscape = in.readString();
            formatGallery = in.readString();
            formatLeFil = in.readString();
            formatSquare = in.readString();
            formatNoRatio = in.readString();
            sizeGallery = in.readString();
            quality = in.readString();
        }

        /**
         * With a null object, path, image_s3_path, bucket and updateKey are empty strings, and
         * every other field takes its DEFAULT_ constant.
         */
        public PictureConfiguration(JSONObject object) {
            sizeNewDevice = getDefaultSizeNewDevice(object);
            sizeOldDevice = getDefaultSizeOldDevice(object);
            path = object != null ? object.optString(PATH) : "";
            image_s3_path = object != null ? object.optString(IMAGE_S3_PATH) : "";
            bucket = object != null ? object.optString(BUCKET) : "";
            updateKey = object != null ? object.optString(UPDATE_KEY) : "";
            // No fallback is passed to optString here, so DEFAULT_FORMAT is used only for a null
            // object; a present object without the format key yields an empty string.
            format = object != null ? object.optString(FORMAT) : DEFAULT_FORMAT;
            // Unlike format, these lookups pass their default, so both a null object and a missing
            // key produce the constant.
            formatLandscape = object != null ? object.optString(FORMAT_LANDSCAPE, DEFAULT_FORMAT_LANDSCAPE) : DEFAULT_FORMAT_LANDSCAPE;
            formatGallery = object != null ? object.optString(FORMAT_GALLERY, DEFAULT_FORMAT_GALLERY) : DEFAULT_FORMAT_GALLERY;
            formatLeFil = object != null ? object.optString(FORMAT_LE_FIL, DEFAULT_FORMAT_LE_FIL) : DEFAULT_FORMAT_LE_FIL;
            formatSquare = object != null ? object.optString(FORMAT_SQUARE, DEFAULT_FORMAT_SQUARE) : DEFAULT_FORMAT_SQUARE;
            formatNoRatio = object != null ? object.optString(FORMAT_NO_RATIO, DEFAULT_FORMAT_NO_RATIO) : DEFAULT_FORMAT_NO_RATIO;
            sizeGallery = getDefaultSizeGallery(object);
            quality = object != null ? object.optString(QUALITY, DEFAULT_QUALITY) : DEFAULT_QUALITY;
        }

        /**
         * Order must stay aligned with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sizeNewDevice);
            dest.writeString(sizeOldDevice);
            dest.writeString(path);
            dest.writeString(image_s3_path);
            dest.writeString(bucket);
            dest.writeString(updateKey);
            dest.writeString(format);
            dest.writeString(formatLandscape);
            dest.writeString(formatGallery);
            dest.writeString(formatLeFil);
            dest.writeString(formatSquare);
            dest.writeString(formatNoRatio);
            dest.writeString(sizeGallery);
            dest.writeString(quality);
        }

        /**
         * Returns the configured gallery size, or DEFAULT_SIZE_GALLERY when the object is null or
         * lacks the key.
         */
        private String getDefaultSizeGallery(JSONObject object) {
            return object != null ? object.optString(SIZE_GALLERY, DEFAULT_SIZE_GALLERY) : DEFAULT_SIZE_GALLERY;
        }

        /**
         * The same fallback rule, with DEFAULT_SIZE_NEW_DEVICE.
         */
        private String getDefaultSizeNewDevice(JSONObject object) {
            return object != null ? object.optString(SIZE_NEW_DEVICE, DEFAULT_SIZE_NEW_DEVICE) : DEFAULT_SIZE_NEW_DEVICE;
        }

        /**
         * The same fallback rule, with DEFAULT_SIZE_OLD_DEVICE.
         */
        private String getDefaultSizeOldDevice(JSONObject object) {
            return object != null ? object.optString(SIZE_OLD_DEVICE, DEFAULT_SIZE_OLD_DEVICE) : DEFAULT_SIZE_OLD_DEVICE;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Holds identity and push-topic identifiers; unlike Init, its fields are public and not final.
     */
    public static class PushAmazon implements Parcelable {

        private static final String UNAUTH_ROLE_ARN = "unauth_role_arn";
        private static final String IDENTITY_POOL_ID = "identity_pool_id";
        private static final String APP_ARN = "app_arn";
        private static final String PUSH_TOPIC_ARN_PHONE = "push_topic_arn_phone";
        private static final String PUSH_TOPIC_ARN_TABLET = "push_topic_arn_tablet";
        private static final String ANDROID = "android";
        private static final String ACCOUNT_ID = "account_id";
        private static final String SHARED = "shared";

        public String account_id;
        public String identity_pool_id;
        public String unauth_role_arn;
        public String app_arn;
        public String push_topic_arn_phone;
        public String push_topic_arn_tablet;

        public static final Creator<PushAmazon> CREATOR = new Creator<PushAmazon>() {
            @Override
            public PushAmazon createFromParcel(Parcel in) {
                return new PushAmazon(in);
            }

            @Override
            public PushAmazon[] newArray(int size) {
                return new PushAmazon[size];
            }
        };

        /**
         * getJSONObject throws when a key is missing, and the catch only logs it, so fields whose
         * sub-object was not reached stay null. The assignments run in order: if the cognito
         * object has android but no shared, the four android fields are filled and both topic
         * fields stay null.
         */
        public PushAmazon(JSONObject object) {
            JSONObject android = null;
            JSONObject shared = null;

            try {
                final JSONObject app_aws_cognito = object.getJSONObject(Init.AWS_COGNITO);
                android = app_aws_cognito.getJSONObject(ANDROID);
                shared = app_aws_cognito.getJSONObject(SHARED);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each group is filled only from a sub-object that was found; otherwise its fields
            // keep their null default.
            if (android != null) {
                account_id = android.optString(ACCOUNT_ID);
                identity_pool_id = android.optString(IDENTITY_POOL_ID);
                unauth_role_arn = android.optString(UNAUTH_ROLE_ARN);
                app_arn = android.optString(APP_ARN);
            }

            if (shared != null) {
                push_topic_arn_phone = shared.optString(PUSH_TOPIC_ARN_PHONE);
                push_topic_arn_tablet = shared.optString(PUSH_TOPIC_ARN_TABLET);
            }
        }

        /**
         * Reads the six strings in the same order writeToParcel writes them.
         */
        protected PushAmazon(Parcel in) {
            account_id = in.readString();
            identity_pool_id = in.readString();
            unauth_role_arn = in.readString();
            app_arn = in.readString();
            push_topic_arn_phone = in.readString();
            push_topic_arn_tablet = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(account_id);
            dest.writeString(identity_pool_id);
            dest.writeString(unauth_role_arn);
            dest.writeString(app_arn);
            dest.writeString(push_topic_arn_phone);
            dest.writeString(push_topic_arn_tablet);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Declared after the nested classes but still a final field of Init, assigned in both
     * constructors and parcelled between aLaUneColor and leFilId.
     */
    public final String aLaUnePushId;
}
