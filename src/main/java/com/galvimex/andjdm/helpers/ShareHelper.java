/*
 * Launches share and store Intents and prepares images for sharing. Each sharing method builds an
 * ACTION_SEND Intent, turns HTML into plain text with Html.fromHtml, and either sends it to a
 * given package or wraps it in a chooser. An ActivityNotFoundException on any of those sends is
 * caught and ignored, so a missing target app just leaves the call doing nothing.
 * saveBitmapToDiskCache writes a JPEG into an images folder in the cache directory and returns the
 * URI from CacheFileProvider, which callers can pass as the stream Uri to shareNews or
 * shareChooserIntent.
 */
package com.galvimex.andjdm.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.provider.CacheFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public final class ShareHelper {

    private static final String TEXT_MIME_TYPE = "text/plain";

    private static final String IMAGES_MIME_TYPE = "image/*";

    /**
     * Five %s slots, filled in order: base URL, article id, utm source, utm medium and the
     * share_article value. With base "site/" and id "42" the result starts "site/42?utm_sources=".
     */
    private static final String NEWS_SHARE_URL_FORMAT = "%s%s?utm_sources=%s&utm_mediums=%s&share_article=%s";

    private ShareHelper() {}

    /**
     * Make the device share a news
     *
     * @param context
     * @param packageName  the packageName of the activity we want to share
     * @param news_title   the text
     */
    public static void shareNews(final Context context,
                                 final String packageName,
                                 final String news_title,
                                 final Uri uri) {
        // The same plain text goes into both the subject and the body.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(news_title).toString());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(news_title).toString());
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(IMAGES_MIME_TYPE);
        } else {
            intent.setType(TEXT_MIME_TYPE);
        }
        // Restricts the send to that one package. If the package cannot handle it, the exception
        // below is swallowed and nothing is shown.
        intent.setPackage(packageName);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Make the device share IntentFacebook
     *
     * @param context
     * @param message the message
     */
    public static void shareFacebook(final Context context,
                                     final String message) {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(message).toString());
        share.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message).toString());
        share.setType(TEXT_MIME_TYPE);
        final Intent facebook_share;
        // setPackage returns the same Intent, so facebook_share and share are one object, aimed at
        // FACEBOOK_PACKAGE_NAME.
        facebook_share
                = share.setPackage(PackageManagerHelper.FACEBOOK_PACKAGE_NAME);
        try {
            context.startActivity(facebook_share);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Make the device share items by mail
     *
     * @param context
     * @param text the text
     */
    public static void shareEmailIntent(final Context context,
                                        final String title,
                                        final String text) {
        // The message/rfc822 type makes the chooser offer apps that accept mail messages.
        ShareHelper.shareChooserIntent(context, title, text, "message/rfc822");
    }

    /**
     * Make the device share items
     *
     * @param context
     * @param text the text
     */
    public static void shareIntent(final Context context,
                                   final String text) {
        ShareHelper.shareChooserIntent(context, text, TEXT_MIME_TYPE);
    }

    /**
     * Chooser share without a subject.
     */
    private static void shareChooserIntent(final Context context,
                                           final String text,
                                           final String type) {
        ShareHelper.shareChooserIntent(context, null, text, type);
    }

    private static void shareChooserIntent(final Context context,
                                           final String subject,
                                           final String text,
                                           final String type) {
        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Html.fromHtml removes markup, so the shared body is plain text.
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
        if (subject != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(subject).toString());
        }
        share.setType(type);

        try {
            // Always goes through the chooser, with the title taken from R.string.share_with.
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_with)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void shareChooserIntent(final Context context,
                                          final String title,
                                          final String text,
                                          final Uri imageUri) {
        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
        if (title != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(title).toString());
        }
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType(IMAGES_MIME_TYPE);
        try {
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_with)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Make the device open the google play for the AppShare
     *
     * @param context
     */
    public static void openStoreLink(final Context context,
                                     final String appPackage) {
        try {
            // Tries the market: scheme first; if no app handles it, it falls back to the web page
            // for the same package id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Assumes NetcoApplication.getInit is non-null, because sharingBaseUrl is read without a
     * check.
     */
    public static String getNewsShareUrl(final Context context,
                                         final String id) {
        return String.format(Locale.getDefault(), NEWS_SHARE_URL_FORMAT,
                NetcoApplication.getInit(context).sharingBaseUrl, id,
                context.getString(R.string.utm_source), context.getString(R.string.utm_medium),
                context.getString(R.string.utm_campaign));
    }

    /**
     * Returns the shared image's URI, or null when any step throws. The "images" folder is
     * recreated when it is missing or exists as a plain file. The file is named bitmapFileName
     * plus ".jpeg" and is written at JPEG quality 100.
     */
    public static Uri saveBitmapToDiskCache(final Context context,
                                            final Bitmap bitmap,
                                            final String bitmapFileName) {
        FileOutputStream outStream = null;
        Uri imageUri = null;
        try {
            final File cacheDir = new File(context.getCacheDir(), "images");
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.delete();
                cacheDir.mkdirs();
            }
            final File imageFile = new File(cacheDir, bitmapFileName + ".jpeg");
            // createNewFile does nothing when the file already exists, and FileOutputStream then
            // truncates it, so the same name is overwritten.
            imageFile.createNewFile();
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // The URI is built from bitmapFileName alone, without the ".jpeg" extension.
            imageUri = CacheFileProvider.createImageUri(bitmapFileName);
            return imageUri;
        } catch (Exception e) {
            return null;
        } finally {
            // Flush and close run even when an earlier step failed, including when the stream was
            // never opened; their errors are ignored.
            try {
                outStream.flush();
            } catch (Exception e) {}
            try {
                outStream.close();
            } catch (Exception e) {}
        }
    }
}
