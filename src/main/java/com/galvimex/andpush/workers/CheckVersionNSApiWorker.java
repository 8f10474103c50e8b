/*
 * Fetches version information for this package through a signed request and turns the reply into a
 * Version object. getUrl fills a string resource with the package name and the device language,
 * and getSecretKey takes the signing key from the request bundle. parseJson stores the parsed
 * object back into that same bundle under result.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Version;
import com.galvimex.signing.workers.SigningBaseWorker;

import java.util.Locale;

import org.json.JSONObject;

public class CheckVersionNSApiWorker extends SigningBaseWorker {
    public static final String APPLICATION = "application";

    public CheckVersionNSApiWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, Bundle data) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optJSONObject yields null when application is absent, and that null is passed to the
            // Version constructor.
            Version version = new Version(jsonObject.optJSONObject(APPLICATION));
            data.putParcelable("result", version);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null signals a failure, including a reply that is not valid JSON.
        return null;
    }

    @Override
    public String getUrl(Bundle data) {
        return mContext.getString(R.string.check_version_url_nsapi, mContext.getPackageName(),
                Locale.getDefault().getLanguage());
    }

    @Override
    public String getSecretKey(Bundle data) {
        return data.getString("KEY");
    }
}
