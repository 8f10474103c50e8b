/*
 * News is a parcelable model of one news story, built from feed JSON, from a Parcel, or by copying
 * another News. The JSON constructors read every field with opt getters, so missing keys become
 * defaults. They build the nested Photo, Video, MainElement and Author objects and pick a section
 * and a primary-assignment section id from JSON arrays. sectionColor and dfpPath come from the
 * chosen section or from the caller, and setSection can change them later; read, section,
 * sectionColor, dfpPath and isKilled are the only mutable fields. writeToParcel and the Parcel
 * constructor must handle fields in the same order, and toJson writes the fields back under the
 * keys the constructors read, so its output can be parsed again; the nested MainElement class
 * follows the same pattern.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.ShareHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Parcelable {

    /**
     * The JSON constructors read with these keys and toJson writes with them. The story-type
     * values are matched by the is-checks near the end of the class. IS_VISIBLE_ON_MOBILE is only
     * written, never read back.
     */
    private static final  String ASSIGNMENTS         = "assignments";
    private static final  String LOG_TAG             = "News";
    private static final  String IS_VISIBLE_ON_MOBILE= "is_visible_on_mobile";
    private static final  String RESTRICTED_CONTENT  = "restrictedContent";
    private static final  String IS_BREAKING_NEWS    = "breakingNews";
    private static final  String TITLE               = "headline";
    private static final  String STORY_TYPE_COLUMN   = "Column";
    private static final  String STORY_TYPE_BLOGPOST = "BlogPost";
    private static final  String STORY_TYPE_STORY    = "Story";
    private static final  String STORY_TYPE_CARTOON  = "cartoon";
    private static final  String STORY_TYPE          = "storyType";
    private static final  String SHARE_URL           = "relativeUrl";
    private static final  String CREATION_DATE       = "datelineCreationDate";
    private static final  String MOBILE_HEADLINE     = "mobileHeadline";
    private static final  String SMALL_HEADLINE      = "smallHeadline";
    private static final  String SUB_HEADLINE        = "subHeadline";
    private static final  String WEBSITE_ID          = "websiteId";
    private static final  String ID                  = "id";
    private static final  String SOURCE_NAME         = "sourceName";
    private static final  String LEAD                = "lead";
    private static final  String SMALL_LEAD          = "smallLead";
    private static final  String MAIN_PHOTO          = "mainPhoto";
    private static final  String MAIN_VIDEO          = "mainVideo";
    private static final  String SECTIONS            = "sections";
    public static final   String AUTHORS             = "authors";
    private static final  String SECTION_ID          = "sectionId";
    private static final  String PRIMARY_ASSIGNMENT  = "primaryAssignment";
    public static final   String VERSION             = "version";
    private static final  String IS_HIDE_ON_MOBILE   = "hideOnMobile";
    private static final  String UPDATED_DATE        = "datelineUpdateDate";
    private static final  String STRAPLINE           = "strapLine";
    private static final  String MAIN_ELEMENT        = "mainElement";
    private static final  String KILLED              = "killed";
    private static final  String ENABLE_USER_COMMENTS= "enableUserComments";
    private static final  String COMMENT_COUNT       = "commentCount";
    private static final  String SHARE_COUNT         = "shareCount";
    private static final  String AUTHORING_INFO      = "authoringInfo";
    private static final  String CANONICAL_URL       = "canonicalUrl";
    private static final  String HIDE_MAIN_PHOTO     = "hideMainPhoto";

    /**
     * isVisible is the negation of the hideOnMobile flag, so a story without that flag is visible.
     */
    public final boolean      isVisible;
    public final boolean      restrictedContent;
    public final boolean      isBreakingNews;
    public final String       title;
    public final String       storyType;
    public final String       shareUrl;
    public final long         createdDate;
    public final String       mobileHeadline;
    public final String       smallHeadline;
    public final String       subHeadline;
    public final String       websiteId;
    public final String       id;
    public final String       sourceName;
    public final String       lead;
    public final String       smallLead;
    public final  String      version;
    public final Photo        mainPhoto;
    public final Video        mainVideo;
    public final List<Author> authors;
    /**
     * sectionColor, section, read, dfpPath and isKilled are not final and can change after
     * construction. Whenever a section is applied, sectionColor and dfpPath are taken from it.
     */
    public int                sectionColor;
    public Section            section;
    public boolean            read;
    public final  long        updatedDate;
    public  String            dfpPath;
    public final String       strapLine;
    /**
     * Section id of the first primary assignment, or null when the JSON has none.
     */
    public final String       relatedSectionId;
    public final  boolean     hideMainPhoto;
    public final  String      canonicalUrl;
    public final  String      authoringInfo;
    public final  int         commentCount;
    public final int          shareCount;
    public final  MainElement mainElement;
    public  boolean      isKilled;
    public final boolean      enableUserComments;

    /**
     * Builds a story from feed JSON and resolves its section through Init. Missing string keys
     * become empty strings and missing numbers become 0. Missing booleans become false, except
     * enableUserComments, which defaults to true.
     */
    public News(Init init, Context context, JSONObject object) {
        isVisible       = ! object.optBoolean(IS_HIDE_ON_MOBILE, false);
        restrictedContent = object.optBoolean(RESTRICTED_CONTENT, false);
        isBreakingNews  = object.optBoolean(IS_BREAKING_NEWS, false);
        title           = object.optString(TITLE);
        storyType       = object.optString(STORY_TYPE);
        shareUrl        = object.optString(SHARE_URL);
        createdDate     = object.optLong(CREATION_DATE);
        mobileHeadline  = object.optString(MOBILE_HEADLINE);
        smallHeadline   = object.optString(SMALL_HEADLINE);
        subHeadline     = object.optString(SUB_HEADLINE);
        websiteId       = object.optString(WEBSITE_ID);
        id              = object.optString(ID);
        sourceName      = object.optString(SOURCE_NAME);
        lead            = object.optString(LEAD);
        smallLead       = object.optString(SMALL_LEAD);
        // version defaults to "1" and is read before mainPhoto because the Photo constructor
        // receives it.
        version         = object.optString(VERSION, "1");

        JSONObject mainPhotoJSON = object.optJSONObject(MAIN_PHOTO);
        // Each nested object is built only when its key holds a JSON object; otherwise the field
        // stays null, which the has-methods and the image URL getters check for.
        mainPhoto = (mainPhotoJSON != null)? new Photo(mainPhotoJSON, context, version) : null;

        JSONObject mainVideoJSON = object.optJSONObject(MAIN_VIDEO);
        mainVideo = (mainVideoJSON != null)? new Video(mainVideoJSON, context) : null;

        JSONObject mainElementJSON = object.optJSONObject(MAIN_ELEMENT);
        mainElement = (mainElementJSON != null)? new MainElement(mainElementJSON, context) : null;

        // The section must be resolved first, because sectionColor and dfpPath below are derived
        // from it.
        section   = getSectionOfPush(init, context, object);
        // getAuthors always returns a list, so authors is never null on this path.
        authors   = getAuthors(context, object);

        if (section != null) {
            sectionColor = section.getColor();
            dfpPath = section.dfp_path;
        } else {
            // Without a section the story is drawn in black and gets an empty dfpPath.
            sectionColor = Color.BLACK;
            dfpPath = "";
        }
        // Every JSON-built story starts unread.
        read = false;

        updatedDate = object.optLong(UPDATED_DATE);
        strapLine = object.optString(STRAPLINE);
        relatedSectionId = getRelatedSectionId(object);
        hideMainPhoto = object.optBoolean(HIDE_MAIN_PHOTO, false);
        canonicalUrl = object.optString(CANONICAL_URL);
        authoringInfo = object.optString(AUTHORING_INFO);
        commentCount = object.optInt(COMMENT_COUNT);
        shareCount = object.optInt(SHARE_COUNT);
        isKilled = object.optBoolean(KILLED, false);
        enableUserComments = object.optBoolean(ENABLE_USER_COMMENTS, true);
    }

    /**
     * Android uses CREATOR to rebuild News objects from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving one
     * field on either side shifts every later read. Booleans travel as single bytes where 1 means
     * true. section is not read here, so it stays null, while sectionColor and dfpPath are
     * restored.
     */
    public News(Parcel in) {
        isVisible      = in.readByte() == 1;
        restrictedContent = in.readByte() == 1;
        isBreakingNews = in.readByte() == 1;
        title          = in.readString();
        storyType      = in.readString();
        shareUrl       = in.readString();
        createdDate    = in.readLong();
        mobileHeadline = in.readString();
        smallHeadline  = in.readString();
        subHeadline    = in.readString();
        websiteId      = in.readString();
        id             = in.readString();
        sourceName     = in.readString();
        lead           = in.readString();
        smallLead      = in.readString();
        // mainPhoto goes through Java serialization, so Photo must be Serializable; the video and
        // the main element use their own Parcelable code.
        mainPhoto      = (Photo) in.readSerializable();
        mainVideo      = in.readParcelable(Video.class.getClassLoader());
        // The list must exist before readList fills it; each author is restored with Author's
        // class loader.
        authors        = new ArrayList<>();
        in.readList(authors, Author.class.getClassLoader());
        sectionColor   = in.readInt();
        read           = in.readByte() == 1;
        updatedDate    = in.readLong();
        dfpPath        = in.readString();
        version        = in.readString();
        strapLine      = in.readString();
        relatedSectionId = in.readString();
        hideMainPhoto  = in.readByte() == 1;
        canonicalUrl   = in.readString();
        authoringInfo  = in.readString();
        commentCount   = in.readInt();
        shareCount     = in.readInt();
        mainElement    = in.readParcelable(MainElement.class.getClassLoader());
        isKilled       = in.readByte() == 1;
        enableUserComments = in.readByte() == 1;
    };

    /**
     * Returns 0 because no field of this object is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor. Only sectionColor and dfpPath of the
     * section state are written, not the section object itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (restrictedContent ? 1 : 0));
        dest.writeByte((byte) (isBreakingNews ? 1 : 0));
        dest.writeString(title);
        dest.writeString(storyType);
        dest.writeString(shareUrl);
        dest.writeLong(createdDate);
        dest.writeString(mobileHeadline);
        dest.writeString(smallHeadline);
        dest.writeString(subHeadline);
        dest.writeString(websiteId);
        dest.writeString(id);
        dest.writeString(sourceName);
        dest.writeString(lead);
        dest.writeString(smallLead);
        dest.writeSerializable(mainPhoto);
        dest.writeParcelable(mainVideo, 0);
        // writeList writes each author so that readList in the Parcel constructor can restore the
        // list.
        dest.writeList(authors);
        dest.writeInt(sectionColor);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeLong(updatedDate);
        dest.writeString(dfpPath);
        dest.writeString(version);
        dest.writeString(strapLine);
        dest.writeString(relatedSectionId);
        dest.writeByte((byte) (hideMainPhoto ? 1 : 0));
        dest.writeString(canonicalUrl);
        dest.writeString(authoringInfo);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeParcelable(mainElement, flags);
        dest.writeByte((byte) (isKilled ? 1 : 0));
        dest.writeByte((byte) (enableUserComments ? 1 : 0));
    }

    /**
     * Builds a story when the caller already knows the section's color and dfpPath, without Init.
     * section stays null until setSection is called. Every other field is read exactly as in the
     * Init constructor.
     */
    public News(Context context, JSONObject object, int sectionColor, String dfpPath) {
        isVisible        = !object.optBoolean(IS_HIDE_ON_MOBILE, false);
        restrictedContent  = object.optBoolean(RESTRICTED_CONTENT, false);
        isBreakingNews   = object.optBoolean(IS_BREAKING_NEWS, false);
        title            = object.optString(TITLE);
        storyType        = object.optString(STORY_TYPE);
        shareUrl         = object.optString(SHARE_URL);
        createdDate      = object.optLong(CREATION_DATE);
        mobileHeadline   = object.optString(MOBILE_HEADLINE);
        smallHeadline    = object.optString(SMALL_HEADLINE);
        subHeadline      = object.optString(SUB_HEADLINE);
        websiteId        = object.optString(WEBSITE_ID);
        id               = object.optString(ID);
        sourceName       = object.optString(SOURCE_NAME);
        lead             = object.optString(LEAD);
        smallLead        = object.optString(SMALL_LEAD);
        version          = object.optString(VERSION, "1");

        JSONObject mainPhotoJSON = object.optJSONObject(MAIN_PHOTO);
        mainPhoto = (mainPhotoJSON != null)? new Photo(mainPhotoJSON, context, version) : null;

        JSONObject mainVideoJSON = object.optJSONObject(MAIN_VIDEO);
        mainVideo = (mainVideoJSON != null)? new Video(mainVideoJSON, context) : null;

        JSONObject mainElementJSON = object.optJSONObject(MAIN_ELEMENT);
        mainElement = (mainElementJSON != null)? new MainElement(mainElementJSON, context) : null;

        authors   = getAuthors(context, object);
        this.sectionColor = sectionColor;
        read         = false;
        updatedDate = object.optLong(UPDATED_DATE);
        this.dfpPath = dfpPath;
        strapLine = object.optString(STRAPLINE);
        relatedSectionId = getRelatedSectionId(object);
        hideMainPhoto = object.optBoolean(HIDE_MAIN_PHOTO, false);
        canonicalUrl = object.optString(CANONICAL_URL);
        authoringInfo = object.optString(AUTHORING_INFO);
        commentCount = object.optInt(COMMENT_COUNT);
        shareCount = object.optInt(SHARE_COUNT);
        isKilled = object.optBoolean(KILLED, false);
        enableUserComments = object.optBoolean(ENABLE_USER_COMMENTS, true);
    }

    /**
     * Copies field by field. References are shared, not cloned, so the copy and the source hold
     * the same authors list and the same photo, video and main element objects. section is not
     * assigned, so the copy has a null section but the same sectionColor and dfpPath.
     */
    public News(News news) {
        isVisible        = news.isVisible;
        restrictedContent  = news.restrictedContent;
        isBreakingNews   = news.isBreakingNews;
        title            = news.title;
        storyType        = news.storyType;
        shareUrl         = news.shareUrl;
        createdDate      = news.createdDate;
        mobileHeadline   = news.mobileHeadline;
        smallHeadline    = news.smallHeadline;
        subHeadline      = news.subHeadline;
        websiteId        = news.websiteId;
        id               = news.id;
        sourceName       = news.sourceName;
        lead             = news.lead;
        smallLead        = news.smallLead;
        version          = news.version;

        mainPhoto = news.mainPhoto;

        mainVideo = news.mainVideo;
        mainElement = news.mainElement;
        authors   = news.authors;
        sectionColor = news.sectionColor;
        read         = news.read;
        updatedDate = news.updatedDate;
        dfpPath = news.dfpPath;
        strapLine = news.strapLine;
        relatedSectionId = news.relatedSectionId;
        hideMainPhoto = news.hideMainPhoto;
        canonicalUrl = news.canonicalUrl;
        authoringInfo = news.authoringInfo;
        commentCount = news.commentCount;
        shareCount = news.shareCount;
        isKilled = news.isKilled;
        enableUserComments = news.enableUserComments;
    }

    /**
     * Scans the assignments array in order and returns the sectionId of the first entry whose
     * primaryAssignment is true. With no array, an empty array or no primary entry the result is
     * null, and a primary entry without sectionId yields an empty string. For example,
     * [{sectionId:"a"}, {primaryAssignment:true, sectionId:"b"}] gives "b".
     */
    private String getRelatedSectionId(JSONObject object) {
        JSONArray assignments = object.optJSONArray(ASSIGNMENTS);
        String result = null;
        if (assignments != null) {
            for (int i = 0; i < assignments.length(); i++) {
                JSONObject assignment = assignments.optJSONObject(i);
                boolean isPrimaryAssignment = assignment.optBoolean(PRIMARY_ASSIGNMENT, false);
                if (isPrimaryAssignment) {
                    result = assignment.optString(SECTION_ID);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty list when the object is null or has no authors array. Otherwise each array
     * element is passed to the Author constructor in array order.
     */
    private List<Author> getAuthors(Context context, JSONObject object) {
        JSONArray authors = (object != null)? object.optJSONArray(AUTHORS) : null;
        List<Author> authorsList = new ArrayList<Author>();
        if (authors != null) {
            for (int i = 0; i < authors.length(); i++) {
                JSONObject obj = authors.optJSONObject(i);
                authorsList.add(new Author(context, obj));
            }
        }
        return authorsList;
    }

    /**
     * Builds a Section from each entry in turn and stops at the first one whose id
     * SharedPreferencesHelper reports as push-notified. If none matches, the last section built is
     * returned; null comes back only when the array is missing or empty. With sections A, B and C
     * and only B notified, the result is B; with none notified it is C.
     */
    private Section getSectionOfPush(Init init, Context context, JSONObject object) {
        JSONArray sections = object.optJSONArray(SECTIONS);
        Section section = null;
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject obj = sections.optJSONObject(i);
                section = new Section(init, context, obj);
                if (SharedPreferencesHelper.isPushNotified(context, section.id)) break;
            }
        }
        return section;
    }

    /**
     * True only for a main element whose type is video, compared ignoring case.
     */
    public boolean hasVideo() {
        return mainElement != null && mainElement.isVideo();
    }

    /**
     * A null argument is ignored, so a section cannot be cleared through this method. Otherwise
     * dfpPath and sectionColor are updated together with section so the three stay consistent.
     */
    public void setSection(Section section) {
        if (section != null) {
            this.section = section;
            this.dfpPath = section.dfp_path;
            this.sectionColor = section.getColor();
        }
    }

    public boolean hasGallery() {
        return mainElement != null && mainElement.isPhotoGallery();
    }

    public boolean hasMainPhoto() {
        return mainPhoto != null;
    }

    /**
     * Writes the story under the keys the JSON constructors read, so the result can be parsed
     * again. Visibility is written both as is_visible_on_mobile and as the inverted hideOnMobile
     * flag, and only hideOnMobile is read back. read and dfpPath are not written.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Passing a null value to put removes the key, so an absent photo, video or main
            // element leaves no key and parses back as null. The chain stops at the first
            // JSONException, including one thrown by mainElement.toJson; it is logged and the
            // partly filled object is still returned.
            object.put(IS_VISIBLE_ON_MOBILE, isVisible)
                  .put(IS_HIDE_ON_MOBILE, !isVisible)
                  .put(RESTRICTED_CONTENT, restrictedContent)
                  .put(IS_BREAKING_NEWS,  isBreakingNews)
                  .put(TITLE, title)
                  .put(STORY_TYPE,  storyType)
                  .put(SHARE_URL, shareUrl)
                  .put(CREATION_DATE, createdDate)
                  .put(MOBILE_HEADLINE, mobileHeadline)
                  .put(SMALL_HEADLINE, smallHeadline)
                  .put(WEBSITE_ID, websiteId)
                  .put(SUB_HEADLINE, subHeadline)
                  .put(ID, id)
                  .put(SOURCE_NAME, sourceName)
                  .put(LEAD, lead)
                  .put(SMALL_LEAD, smallLead)
                  .put(VERSION, version)
                  .put(MAIN_PHOTO, mainPhoto != null ? mainPhoto.toJson() : null)
                  .put(MAIN_VIDEO, mainVideo != null ? mainVideo.toJson() : null)
                  .put(MAIN_ELEMENT, mainElement != null ? mainElement.toJson() : null)
                  .put(SECTIONS, getSectionsJSONArray())
                  .put(AUTHORS, getAuthorsJSONArray())
                  .put(ASSIGNMENTS, getAssignmentsJsonArray())
                  .put(UPDATED_DATE, updatedDate)
                  .put(HIDE_MAIN_PHOTO, hideMainPhoto)
                  .put(CANONICAL_URL, canonicalUrl)
                  .put(AUTHORING_INFO, authoringInfo)
                  .put(COMMENT_COUNT, commentCount)
                  .put(SHARE_COUNT, shareCount)
                  .put(KILLED, isKilled)
                  .put(ENABLE_USER_COMMENTS, enableUserComments)
                  .put(STRAPLINE, strapLine);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException", e);
        }
        return object;
    }

    /**
     * Produces one JSON object per author in list order; a null authors list yields an empty
     * array.
     */
    private JSONArray getAuthorsJSONArray() {
        JSONArray array = new JSONArray();
        if (authors != null) {
            for (Author author : authors) array.put(author.toJson());
        }
        return array;
    }

    /**
     * Holds at most the one chosen section. Parsing the output with the Init constructor therefore
     * picks that same section whether or not it is push-notified.
     */
    private JSONArray getSectionsJSONArray() {
        JSONArray array = new JSONArray();
        if (section != null) array.put(section.toJson());
        return array;
    }

    /**
     * Rebuilds a single primary assignment from relatedSectionId, so getRelatedSectionId recovers
     * the same id on re-parse. With no id the array is empty and re-parsing yields null.
     */
    private JSONArray getAssignmentsJsonArray() {
        JSONArray array = new JSONArray();
        if (relatedSectionId != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(PRIMARY_ASSIGNMENT, true);
                obj.put(SECTION_ID, relatedSectionId);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "exceptiong serializing object",e );
            }

            array.put(obj);
        }
        return array;
    }

    /**
     * Uses the big-square photo on tablets and the mobile news photo otherwise. An empty string,
     * not null, means there is no main photo.
     */
    public String getNewsOverviewImageUrl(Context context) {
        String url = "";
        if (mainPhoto != null) {
            url = ActivityHelper.isTablet(context) ? mainPhoto.getPhotoUrlBigSquare(context) : mainPhoto.getPhotoUrlNewsMobile(context);
        }
        return url;
    }

    /**
     * Returns the 1x1 photo URL, or an empty string without a main photo.
     */
    public String getSmallNewsOverviewImageUrl(Context context) {
        return mainPhoto != null? mainPhoto.getPhotoUrl1x1Format(context) : "";
    }

    /**
     * Unlike the overview getters, this method and getNoRatioImageUrl return null when there is no
     * main photo, so callers must test for null rather than for empty.
     */
    public String getOriginalImageUrl(Context context) {
        return mainPhoto != null ? mainPhoto.getOriginalImageUrl(context) : null;
    }

    public String getNoRatioImageUrl(Context context) {
        return mainPhoto != null? mainPhoto.getNoRatioImageUrl(context) : null;
    }

    /**
     * Returns an empty string when there is no main photo.
     */
    public String getSmallImageUrl(Context context) {
        return mainPhoto != null? mainPhoto.getPhotoUrlSmall(context) : "";
    }

    /**
     * Tablets get the details-tablet photo URL and phones reuse the mobile news photo URL; returns
     * an empty string without a main photo.
     */
    public String getNewsDetailsUrl(Context context) {
        String result;
        if (mainPhoto != null) {
            result = ActivityHelper.isTablet(context) ? mainPhoto.getPhotoUrlNewsDetailsTablet(context) : mainPhoto.getPhotoUrlNewsMobile(context);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Turns the relative shareUrl into a share link through ShareHelper; returns null only when
     * shareUrl is null.
     */
    public String getShareUrl(Context context) {
        return shareUrl != null? ShareHelper.getNewsShareUrl(context, shareUrl) : null;
    }

    /**
     * Falls back to the creation time when no update time was given, since a missing
     * datelineUpdateDate reads as 0. For example, updatedDate 0 with createdDate 1500 gives 1500,
     * while updatedDate 1800 gives 1800.
     */
    public long getLastTimeUpdated() {
        return updatedDate <= 0 ? createdDate : updatedDate;
    }

    public boolean hasExternalLink() {
        return mainElement != null && mainElement.isExternalLink();
    }

    /**
     * Requires both the external-link type and the isJ5SectionLink flag on the main element.
     */
    public boolean hasExternalLinkToJ5Section() {
        return mainElement != null && mainElement.isExternalLink() && mainElement.isJ5SectionLink();
    }

    /**
     * The story-type checks ignore case, so "CARTOON" and "cartoon" both count. An empty storyType
     * matches none of them.
     */
    public boolean isCartoon() {
        return STORY_TYPE_CARTOON.equalsIgnoreCase(storyType);
    }

    public boolean isStory() {
        return STORY_TYPE_STORY.equalsIgnoreCase(storyType);
    }

    public boolean isColumn() {
        return STORY_TYPE_COLUMN.equalsIgnoreCase(storyType);
    }

    public boolean isBlogPost() {
        return STORY_TYPE_BLOGPOST.equalsIgnoreCase(storyType);
    }

    /**
     * Holds the story's main element, whose type string decides whether it is a video, a photo
     * gallery, an external link or embedded content. It is built from JSON or a Parcel and written
     * back by toJson.
     */
    public static class MainElement implements Parcelable {
        private static final String TYPE_EXTERNAL_LINK = "externalLink";
        private static final String TYPE_PHOTO_GALLERY = "photoGallery";
        private static final String TYPE_EMBEDDED = "embedded";
        private static final String TYPE_VIDEO = "video";
        private static final String HTML = "html";
        private static final String TEXT = "text";
        private static final String TITLE = "title";
        private static final String URL = "url";
        private static final String VIDEO_ID = "videoId";
        private static final String REF_NUM = "referenceNo";
        private static final String TYPE = "type";
        private static final String PHOTOS = "photos";
        private static final String BRIGHTCOVE_ID = "brightcoveId";
        private static final String LENGTH = "length";
        private static final String SOURCE = "source";
        private static final String IS_J5_SECTION_LINK = "isJ5SectionLink";
        private static final String J5_SECTION_ID = "j5SectionId";

        private final String referenceNumber;
        private final String type;
        private final String text;
        private final String videoId;
        private final String url;
        private final String title;
        private final ArrayList<Photo> gallery;
        private final String brightcoveId;
        private final String html;
        private final int length;
        private final String source;
        private final boolean isJ5SectionLink;
        private final String j5SectionId;

        /**
         * Missing strings become empty, length becomes 0 and isJ5SectionLink becomes false.
         * gallery is always created and stays empty when there is no photos array.
         */
        public MainElement(JSONObject object, Context context) {
            type = object.optString(TYPE);
            referenceNumber = object.optString(REF_NUM);
            text = object.optString(TEXT);
            url = object.optString(URL);
            title = object.optString(TITLE);
            gallery = new ArrayList<>();
            JSONArray photos = object.optJSONArray(PHOTOS);
            if (photos != null) {
                for (int i = 0; i < photos.length(); ++i) {
                    // Gallery photos use the Photo constructor without a version, unlike the
                    // story's mainPhoto.
                    gallery.add(new Photo(photos.optJSONObject(i), context));
                }
            }
            brightcoveId = object.optString(BRIGHTCOVE_ID);
            length = object.optInt(LENGTH);
            videoId = object.optString(VIDEO_ID);
            source = object.optString(SOURCE);
            html = object.optString(HTML);
            isJ5SectionLink = object.optBoolean(IS_J5_SECTION_LINK);
            j5SectionId = object.optString(J5_SECTION_ID);
        }

        /**
         * Must read fields in the order writeToParcel writes them. The gallery list goes through
         * Java serialization, so the list and its Photo entries must be Serializable.
         */
        protected MainElement(Parcel in) {
           type = in.readString();
           referenceNumber = in.readString();
           text = in.readString();
           url = in.readString();
           title = in.readString();
           gallery = (ArrayList<Photo>) in.readSerializable();
           brightcoveId = in.readString();
           length = in.readInt();
           videoId = in.readString();
           source = in.readString();
           html = in.readString();
           isJ5SectionLink = in.readByte() == 1;
           j5SectionId = in.readString();
        }

        /**
         * Keep this order in step with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(referenceNumber);
            dest.writeString(text);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeSerializable(gallery);
            dest.writeString(brightcoveId);
            dest.writeInt(length);
            dest.writeString(videoId);
            dest.writeString(source);
            dest.writeString(html);
            dest.writeByte((byte) (isJ5SectionLink ? 1 : 0));
            dest.writeString(j5SectionId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MainElement> CREATOR = new Creator<MainElement>() {
            @Override
            public MainElement createFromParcel(Parcel in) {
                return new MainElement(in);
            }

            @Override
            public MainElement[] newArray(int size) {
                return new MainElement[size];
            }
        };

        public String getReferenceNumber() {
            return referenceNumber;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the held list itself, so a caller's changes affect this element. A fresh empty
         * list is returned only when gallery is null.
         */
        public ArrayList<Photo> getGallery() {
            return gallery != null ? gallery : new ArrayList<Photo>();
        }

        public String getTitle() {
            return title;
        }

        public String getBrightcoveId() {
            return brightcoveId;
        }

        public String getHtml() {
            return html;
        }

        /**
         * Each type check compares ignoring case against one distinct value, so at most one of
         * them is true for a given element.
         */
        public boolean isExternalLink() {
            return TYPE_EXTERNAL_LINK.equalsIgnoreCase(type);
        }

        public boolean isJ5SectionLink() {
            return isJ5SectionLink;
        }

        public String getJ5SectionId() {
            return j5SectionId;
        }

        public boolean isPhotoGallery() {
            return TYPE_PHOTO_GALLERY.equalsIgnoreCase(type);
        }

        public boolean isVideo() {
            return TYPE_VIDEO.equalsIgnoreCase(type);
        }

        public boolean isEmbeddedContent() {
            return TYPE_EMBEDDED.equalsIgnoreCase(type);
        }

        private JSONArray getPhotosJsonArray() {
            JSONArray array = new JSONArray();
            for (Photo photo : gallery) {
                array.put(photo.toJson());
            }
            return array;
        }

        /**
         * Writes every field, including the gallery as an array of photo JSON. Any JSONException
         * goes to the caller; News.toJson catches it, which stops its remaining puts.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put(TYPE, type)
                    .put(REF_NUM, referenceNumber)
                    .put(TEXT, text)
                    .put(URL, url)
                    .put(LENGTH, length)
                    .put(BRIGHTCOVE_ID, brightcoveId)
                    .put(VIDEO_ID, videoId)
                    .put(TITLE, title)
                    .put(PHOTOS, getPhotosJsonArray())
                    .put(HTML, html)
                    .put(SOURCE, source)
                    .put(IS_J5_SECTION_LINK, isJ5SectionLink)
                    .put(J5_SECTION_ID, j5SectionId);
            return object;
        }

    }
}
