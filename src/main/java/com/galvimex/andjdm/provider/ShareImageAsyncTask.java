/*
 * Loads the share image with Picasso on a background thread and stores it through ShareHelper
 * under one fixed name. The resulting URI goes to the ImageAsyncResult callback in onPostExecute,
 * on the main thread.
 */
package com.galvimex.andjdm.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.andjdm.abstracts.NewsDetailsActivity;
import com.galvimex.andjdm.helpers.ShareHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Downloads the image to share and saves it through ShareHelper, then hands its CacheFileProvider
 * URI to the callback on the main thread; the URI is null without an image or when that fails.
 */
public class ShareImageAsyncTask extends AsyncTask<Void, Void, Uri> {

    private static final String TAG = "ShareImageAsyncTask";
    /**
     * Every share uses this one name.
     */
    private static final String SHARE_IMAGE_NAME = "share_image";

    private final Context mContext;
    private final String mImageUrl;
    private final NewsDetailsActivity.ImageAsyncResult mResult;

    public ShareImageAsyncTask(Context context, String imageUrl, NewsDetailsActivity.ImageAsyncResult result) {
        // The application context is kept so the task does not hold on to the calling activity.
        mContext = context.getApplicationContext();
        mImageUrl = imageUrl;
        mResult = result;
    }

    @Override
    protected Uri doInBackground(Void... params) {
        if (TextUtils.isEmpty(mImageUrl)) {
            return null;
        }
        try {
            // Picasso's get blocks until the bitmap loads, so it has to stay in doInBackground.
            final Bitmap bitmap = Picasso.with(mContext).load(mImageUrl).get();
            return ShareHelper.saveBitmapToDiskCache(mContext, bitmap, SHARE_IMAGE_NAME);
        } catch (IOException e) {
            Log.e(TAG, "Unable to load the image to share", e);
            // A failed load is only logged and gives null, so the callback must cope with a null
            // URI.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        mResult.onResult(uri);
    }
}
