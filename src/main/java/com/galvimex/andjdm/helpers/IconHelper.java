package com.galvimex.andjdm.helpers;

import android.content.Context;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Photo;

/**
 * Builds image URLs from string resource templates filled with the picture configuration in the
 * application's Init. For Photo.PhotoFormatS3, each method fills the S3 template with the file
 * name, the crop-resize mode, the crop x, y, w and h, one size and quality "80". Other formats use
 * the configured path, bucket and quality with either an image id and rendition type or the
 * format's relative path. Every method returns "" when no Init is available.
 */
public final class IconHelper {

    private IconHelper() {}

    public static String getNewsPhotoUrl(final Context context, final String pimgId,
            final String rendType, final String height, final String width, Photo.PhotoFormat photoFormat) {
        final Init aInit = NetcoApplication.getInit(context);
        if (aInit != null) {
            // In the S3 branch only height is passed, so the width argument does not reach the
            // URL.
            if (photoFormat instanceof Photo.PhotoFormatS3) {
                // Context.getString formats the arguments in order into the resource's
                // placeholders, so their order must match that template.
                return context.getString(R.string.news_photo_s3_url
                        , aInit.pictureConfiguration.image_s3_path
                        , ((Photo.PhotoFormatS3) photoFormat).fileName
                        , "crop-resize"
                        , ((Photo.PhotoFormatS3) photoFormat).getX
                        , ((Photo.PhotoFormatS3) photoFormat).getY
                        , ((Photo.PhotoFormatS3) photoFormat).getW
                        , ((Photo.PhotoFormatS3) photoFormat).getH
                        , height
                        , "80");
            } else {
                return context.getString(R.string.news_photo_url,
                        aInit.pictureConfiguration.path,
                        aInit.pictureConfiguration.bucket, pimgId, rendType,
                        aInit.pictureConfiguration.quality, height, width);
            }
        }
        return "";
    }

    /**
     * Same as the previous overload, except that the non-S3 URL uses the format's relativePath and
     * a different template in place of pimgId and rendType.
     */
    public static String getNewsPhotoUrl(final Context context, Photo.PhotoFormat photoFormat, final String height, final String width) {
        final Init aInit = NetcoApplication.getInit(context);
        if (aInit != null) {
            if (photoFormat instanceof Photo.PhotoFormatS3) {
                return context.getString(R.string.news_photo_s3_url
                        , aInit.pictureConfiguration.image_s3_path
                        , ((Photo.PhotoFormatS3) photoFormat).fileName
                        , "crop-resize"
                        , ((Photo.PhotoFormatS3) photoFormat).getX
                        , ((Photo.PhotoFormatS3) photoFormat).getY
                        , ((Photo.PhotoFormatS3) photoFormat).getW
                        , ((Photo.PhotoFormatS3) photoFormat).getH
                        , height
                        , "80");
            } else {
                return context.getString(R.string.news_photo_url_rel_path,
                        aInit.pictureConfiguration.path,
                        aInit.pictureConfiguration.bucket, photoFormat.relativePath,
                        aInit.pictureConfiguration.quality, height, width);
            }
        }
        return "";
    }

    /**
     * The single size fills the S3 height slot and the one size slot of the author template.
     */
    public static String getAuthorPhotoUrl(final Context context, Photo.PhotoFormat photoFormat, final String size) {
        final Init aInit = NetcoApplication.getInit(context);
        if (aInit != null) {
            if (photoFormat instanceof Photo.PhotoFormatS3) {
                return context.getString(R.string.news_photo_s3_url
                        , aInit.pictureConfiguration.image_s3_path
                        , ((Photo.PhotoFormatS3) photoFormat).fileName
                        , "crop-resize"
                        , ((Photo.PhotoFormatS3) photoFormat).getX
                        , ((Photo.PhotoFormatS3) photoFormat).getY
                        , ((Photo.PhotoFormatS3) photoFormat).getW
                        , ((Photo.PhotoFormatS3) photoFormat).getH
                        , size
                        , "80");
            } else {
                return context.getString(R.string.author_photo_url
                    , aInit.pictureConfiguration.path
                    , aInit.pictureConfiguration.bucket, photoFormat.relativePath
                    , aInit.pictureConfiguration.quality, size);
            }
        }
        return "";
    }

}
