package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.os.Build;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;

/**
 * Reads settings from the Init object returned by NetcoApplication.getInit. Each getter returns
 * one field when Init is present and a fallback otherwise. The fallback is "" for every getter
 * except getPictureSize, which returns "1000". The picture getters read fields of
 * pictureConfiguration, and getPictureSize also chooses a size based on the Android API level.
 */
public final class InitHelper {

    private InitHelper() {}

    public static String getBrightcoveToken(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.brightcoveToken;
        }
        return "";
    }

    public static String getForecastUrl(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.forecast_url;
        }
        return "";
    }

    public static String getPictureFormatPortrait(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            // The portrait, landscape, square, gallery, LeFil and no-ratio getters follow this
            // same pattern, each reading one pictureConfiguration field.
            return init.pictureConfiguration.format;
        }
        return "";
    }

    public static String getPictureFormatLandscape(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.formatLandscape;
        }
        return "";
    }

    public static String getPictureFormatSquare(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.formatSquare;
        }
        return "";
    }

    public static String getPictureFormatGallery(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.formatGallery;
        }
        return "";
    }

    public static String getPictureFormatLeFil(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.formatLeFil;
        }
        return "";
    }

    public static String getPictureFormatNoRatio(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.formatNoRatio;
        }
        return "";
    }

    public static String getPictureSizeGallery(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.pictureConfiguration.sizeGallery;
        }
        return "";
    }

    public static String getPictureSize(final Context context) {
        Init init = NetcoApplication.getInit(context);
        if (init != null) {
            // Devices at API level 16 (JELLY_BEAN) or lower get sizeOldDevice; for example, API 16
            // gives the old size and API 17 gives the new one.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                return init.pictureConfiguration.sizeOldDevice;
            }
            else {
                return init.pictureConfiguration.sizeNewDevice;
            }
        }
        // Unlike the other getters, this one falls back to a numeric size string instead of "", so
        // callers still get a usable size before Init loads.
        return "1000";
    }
    
    public static String getNewsBaseUrl(final Context context) {
        final Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.newsDetailsBaseUrl;
        }
        return "";
    }

    /**
     * Returns the Init value for the ad root path, or "" when no Init is loaded yet.
     */
    public static String getDfpRootPath(final Context context) {
        final Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return init.dfpRootPath;
        }
        return "";
    }
}
