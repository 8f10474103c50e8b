/*
 * Fetches a photo URL through the signing JSON worker and ignores the parsed result. cache is the
 * entry point: it wraps the URL in a bundle and runs start directly on the calling thread.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import org.json.JSONObject;

public class PhotoCacherWorker extends SigningBaseJsonObjectWorker {

    public static final String BUNDLE_KEY_PHOTO_URL = "bundle_key_photo_url";

    public PhotoCacherWorker(Context context) {
        super(context);
    }

    public static void cache(Context context, String photoUrl) {
        PhotoCacherWorker worker = new PhotoCacherWorker(context);
        Bundle params = new Bundle();
        params.putString(BUNDLE_KEY_PHOTO_URL, photoUrl);
        worker.start(params);
    }

    /**
     * The URL from the bundle is used as given, with no base URL in front of it.
     */
    @Override
    public String getBaseUrl(Bundle params) {
        return params.getString(BUNDLE_KEY_PHOTO_URL);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultBundle) {
        return null;
    }

    /**
     * Unlike the other signing workers in this package, this one supplies no secret key.
     */
    @Override
    public String getSecretKey(Bundle params) {
        return null;
    }

}
