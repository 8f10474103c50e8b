/*
 * Models a news photo read from JSON: text metadata plus two lists of renditions, a legacy list
 * and an S3 list, which are turned into image URLs through IconHelper. Each format lookup searches
 * the S3 list when it is non-empty and the legacy list otherwise, returning the first entry whose
 * type equals a fixed name, ignoring case. The URL getters prefer a specific rendition passed to
 * one IconHelper overload and otherwise fall back to an overload given the reference, a picture
 * format from InitHelper, a size, the version and the original rendition, which may be null.
 * toJson writes back everything except version.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.util.Log;

import com.galvimex.andjdm.helpers.IconHelper;
import com.galvimex.andjdm.helpers.InitHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization also covers the format lists, since both format types implement Serializable.
 */
public class Photo implements Serializable {

    private static final String LOG_TAG = "Photo";

    private static final String REFERENCE = "referenceNo";
    private static final String TITLE = "title";
    private static final String CREDIT = "creditLine";
    private static final String AUTHORING_INFO = "authoringInfo";
    private static final String DESCRIPTION = "description";
    private static final String PHOTO_FORMATS = "photoFormats";
    private static final String PHOTO_FORMATS_S3 = "photoFormatsS3";
    private static final String ORIENTATION = "orientation";
    private static final String ORIENTATION_PORTRAIT = "Portrait";
    private static final String TYPE_AUTHOR_PHOTO = "AUTHOR_PHOTO";
    private static final String TYPE_ORIGINAL = "original";

    /**
     * Type names compared case-insensitively against photoFormatType by the is helpers at the end
     * of the class.
     */
    private static final String TYPE_1x1 = "JDX-1x1";
    private static final String TYPE_2x2 = "JDX-2x2";
    private static final String TYPE_1x2 = "JDX-1x2";

    private static final String TYPE_NO_RATIO = "JDX-NO-RATIO";

    /**
     * A legacy rendition: a relative path and a type name, both empty strings when absent from the
     * JSON.
     */
    public static class PhotoFormat implements Serializable {
        private static final String RELATIVE_PATH = "relativePath";
        private static final String PHOTO_FORMAT_TYPE = "photoFormatType";

        public String relativePath;
        public String photoFormatType;

        public PhotoFormat(JSONObject json) {
            relativePath = json.optString(RELATIVE_PATH);
            photoFormatType = json.optString(PHOTO_FORMAT_TYPE);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(RELATIVE_PATH, relativePath);
                json.put(PHOTO_FORMAT_TYPE, photoFormatType);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSONException", e);
            }
            return json;
        }
    }

    /**
     * An S3 rendition with a file name and x, y, w and h strings. As an inner class, each instance
     * keeps a reference to its Photo, and Java serialization of it also writes that Photo.
     */
    public class PhotoFormatS3 extends PhotoFormat implements Serializable {

        private static final String FILE_NAME = "fileName";
        private static final String PHOTO_FORMAT_TYPE = "photoFormatType";
        private static final String GET_X = "x";
        private static final String GET_Y = "y";
        private static final String GET_W = "w";
        private static final String GET_H = "h";

        public String fileName;
        /**
         * Hides the inherited field of the same name; both are filled from the same JSON key, so
         * reads through a PhotoFormat or a PhotoFormatS3 reference agree.
         */
        public String photoFormatType;
        public String getX;
        public String getY;
        public String getW;
        public String getH;

        /**
         * The superclass constructor also fills relativePath and the inherited type field from the
         * same object.
         */
        PhotoFormatS3(JSONObject json) {
            super(json);
            fileName = json.optString(FILE_NAME);
            photoFormatType = json.optString(PHOTO_FORMAT_TYPE);
            getX = json.optString(GET_X);
            getY = json.optString(GET_Y);
            getW = json.optString(GET_W);
            getH = json.optString(GET_H);
        }

        /**
         * Writes only the S3 keys; relativePath is left out, so a Photo rebuilt from this output
         * has an empty relativePath on these entries.
         */
        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(FILE_NAME, fileName);
                json.put(PHOTO_FORMAT_TYPE, photoFormatType);
                json.put(GET_X, getX);
                json.put(GET_Y, getY);
                json.put(GET_W, getW);
                json.put(GET_H, getH);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSONException", e);
            }
            return json;
        }

    }

    /**
     * Fixed size string used by getPhotoUrlSmall in place of the configured picture size.
     */
    public static final String IMAGE_SIZE_SMALL = "640x480";
    public static final String IMAGE_SIZE_BIG = "1280x960";

    public final String reference;
    public final String title;
    public final String credit;
    public final String authoringInfo;
    public final String description;
    public final String orientation;
    public final List<PhotoFormat> photoFormats;
    public final List<PhotoFormatS3> photoFormatsS3;
    /**
     * Passed to every IconHelper call; defaults to "1" and is not part of the toJson output.
     */
    private String version;

    /**
     * Uses version "1".
     */
    public Photo(JSONObject json, Context context) {
        this(json, context, "1");
    }

    /**
     * Missing text fields become empty strings through optString; array entries that are not JSON
     * objects are skipped, so neither list holds nulls and neither list is null.
     */
    public Photo(JSONObject json, Context context, String version) {
        this.version = version;

        reference = json.optString(REFERENCE);
        title = json.optString(TITLE);
        credit = json.optString(CREDIT);
        description = json.optString(DESCRIPTION);
        authoringInfo = json.optString(AUTHORING_INFO);

        photoFormats = new ArrayList<PhotoFormat>();
        JSONArray formatArray = json.optJSONArray(PHOTO_FORMATS);
        if (formatArray != null) {
            for (int i = 0; i < formatArray.length(); i++) {
                JSONObject object = formatArray.optJSONObject(i);
                if (object != null) {
                    photoFormats.add(new PhotoFormat(object));
                }
            }
        }

        photoFormatsS3 = new ArrayList<PhotoFormatS3>();
        JSONArray s3Array = json.optJSONArray(PHOTO_FORMATS_S3);
        if (s3Array != null) {
            for (int i = 0; i < s3Array.length(); i++) {
                JSONObject object = s3Array.optJSONObject(i);
                if (object != null) {
                    photoFormatsS3.add(new PhotoFormatS3(object));
                }
            }
        }

        orientation = json.optString(ORIENTATION);
    }

    /**
     * Writes the keys the constructor reads, so the output can rebuild a Photo with the default
     * version; a JSONException is logged and the keys put so far are kept.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(REFERENCE, reference);
            json.put(TITLE, title);
            json.put(CREDIT, credit);
            json.put(DESCRIPTION, description);
            json.put(AUTHORING_INFO, authoringInfo);
            json.put(PHOTO_FORMATS, getPhotoFormatsJSONArray());
            json.put(PHOTO_FORMATS_S3, getPhotoFormatsS3JSONArray());
            json.put(ORIENTATION, orientation);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException", e);
        }
        return json;
    }

    private JSONArray getPhotoFormatsJSONArray() {
        JSONArray array = new JSONArray();
        for (PhotoFormat format : photoFormats) {
            array.put(format.toJson());
        }
        return array;
    }

    private JSONArray getPhotoFormatsS3JSONArray() {
        JSONArray array = new JSONArray();
        for (PhotoFormatS3 format : photoFormatsS3) {
            array.put(format.toJson());
        }
        return array;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Uses the portrait picture format and configured size with the original rendition, without
     * trying any ratio rendition first.
     */
    public String getPhotoUrlBig(Context context) {
        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatPortrait(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * Prefers the 2x2 rendition and otherwise falls back to the square picture format; when a
     * match exists the lookup runs twice.
     */
    public String getPhotoUrlBigSquare(Context context) {
        if(get2x2PhotoFormat() != null) {
            return IconHelper.getNewsPhotoUrl(context, get2x2PhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }

        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatSquare(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * Same fallback as getPhotoUrlBigSquare, keyed on the 1x1 rendition.
     */
    public String getPhotoUrl1x1Format(Context context)
    {
        if(get1x1PhotoFormat() != null)
        {
            return IconHelper.getNewsPhotoUrl(context, get1x1PhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }


        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatSquare(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());

    }


    public String getPhotoUrlBigLandscape(Context context) {
        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatLandscape(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * Uses the LeFil picture format and the fixed small size rather than InitHelper's picture
     * size.
     */
    public String getPhotoUrlSmall(Context context) {
        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatLeFil(context),
                IMAGE_SIZE_SMALL, this.version, getOriginalPhotoFormat());
    }

    public String getPhotoUrlBigGallery(Context context) {
        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatGallery(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * Tries the no-ratio rendition, then the original, then the gallery picture format; the last
     * step is reached only after the original lookup returned null, so that fallback gets null for
     * it.
     */
    public String getPhotoUrlNewsDetailsTablet(Context context) {
        if(getNoRatioPhotoFormat() != null)
        {
            return IconHelper.getNewsPhotoUrl(context, getNoRatioPhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }

        if(getOriginalPhotoFormat() != null)
        {
            return IconHelper.getNewsPhotoUrl(context, getOriginalPhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }

        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatGallery(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    public String getOriginalImageUrl(Context context) {
        if(getOriginalPhotoFormat() != null) {
            return IconHelper.getNewsPhotoUrl(context, getOriginalPhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }

        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatGallery(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * Example: with no no-ratio rendition but an original one, this returns getOriginalImageUrl's
     * rendition-based URL; with neither, the gallery-format URL.
     */
    public String getNoRatioImageUrl(Context context) {
        if(getNoRatioPhotoFormat() != null) {
            return IconHelper.getNewsPhotoUrl(context, getNoRatioPhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }

        return getOriginalImageUrl(context);
    }


    /**
     * Prefers the 1x2 rendition, else the portrait picture format.
     */
    public String getPhotoUrlNewsMobile(Context context)
    {
        if(get1x2PhotoFormat() != null)
        {
            return IconHelper.getNewsPhotoUrl(context, get1x2PhotoFormat(),
                    InitHelper.getPictureSize(context), this.version);
        }
        return IconHelper.getNewsPhotoUrl(context, reference, InitHelper.getPictureFormatPortrait(context),
                InitHelper.getPictureSize(context), this.version, getOriginalPhotoFormat());
    }

    /**
     * When the S3 list is non-empty only it is searched, so a matching legacy entry is ignored;
     * every lookup below follows the same rule.
     */
    private PhotoFormat getAuthorPhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                if(format != null && isAuthorPhoto(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && isAuthorPhoto(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    private PhotoFormat getOriginalPhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                // The constructor never adds null entries, so no null check is needed here.
                if(isOriginal(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && isOriginal(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    private PhotoFormat get2x2PhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                if(is2x2(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && is2x2(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    private PhotoFormat get1x1PhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                if(is1x1(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && is1x1(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    private PhotoFormat getNoRatioPhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                if(isNoRatio(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && isNoRatio(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    private PhotoFormat get1x2PhotoFormat()
    {
        if(photoFormatsS3 == null || photoFormatsS3.isEmpty())
        {
            for (PhotoFormat format : photoFormats)
            {
                if(is1x2(format.photoFormatType))
                {
                    return format;
                }
            }
        }else{
            for (PhotoFormatS3 format : photoFormatsS3)
            {
                if(format != null && is1x2(format.photoFormatType))
                {
                    return format;
                }
            }

        }
        return null;
    }

    /**
     * Returns the author rendition, else the original, else null; each chosen getter runs twice,
     * rescanning the list.
     */
    public PhotoFormat getAuthorImageRelativePath() {
        if (getAuthorPhotoFormat() != null) {
            return getAuthorPhotoFormat();
        }
        if(getOriginalPhotoFormat() != null)
        {
            return getOriginalPhotoFormat();
        }
        return null;
    }

    /**
     * Case-insensitive; a missing orientation reads as an empty string and so gives false.
     */
    public boolean isPortraitOrientation() {
        return ORIENTATION_PORTRAIT.equalsIgnoreCase(orientation);
    }


    /**
     * Each helper calls equalsIgnoreCase on the constant, so a null type gives false rather than
     * throwing.
     */
    private boolean isOriginal(String type) {
        return TYPE_ORIGINAL.equalsIgnoreCase(type);
    }

    private boolean isAuthorPhoto(String type) {
        return TYPE_AUTHOR_PHOTO.equalsIgnoreCase(type);
    }

    private boolean is2x2(String type) {
        return TYPE_2x2.equalsIgnoreCase(type);
    }

    private boolean is1x1(String type) {
        return TYPE_1x1.equalsIgnoreCase(type);
    }

    private boolean is1x2(String type) {
        return TYPE_1x2.equalsIgnoreCase(type);
    }

    private boolean isNoRatio(String type) {
        return TYPE_NO_RATIO.equalsIgnoreCase(type);
    }

}
