/*
 * Retrieves the tags this device is subscribed to through a signed request, identified by its push
 * registration id. parseJson turns each element of the tags array into a Tag and returns the list
 * in a new bundle under the same tags key. Any parse error, including a missing tags array, yields
 * null.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Tag;
import com.galvimex.signing.workers.SigningBaseWorker;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTagsAlertsNSApi extends SigningBaseWorker {
    public static final String TAGS = "tags";
    public static final String ANDROID = "android";

    private static final String PLATFORM_TYPE = "platform";
    private static final String DATA_TOKEN = "token";

    public GetTagsAlertsNSApi(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, Bundle data) {
        try {
            ArrayList<Tag> tags = new ArrayList<Tag>();

            JSONObject json = new JSONObject(result);
            JSONArray jsonArray = json.getJSONArray(TAGS);
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Elements are read in order, so the list keeps the server's ordering.
                    Tag tag = new Tag(jsonArray.getString(i));
                    tags.add(tag);
                }

                // A new bundle is returned, so nothing from the request bundle is carried into the
                // result.
                Bundle results = new Bundle();
                results.putParcelableArrayList(TAGS, tags);
                return results;
            }

        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getUrl(Bundle data) {
        // The registration id is URL-encoded before it is inserted into the URL resource.
        String token = GCMPrefsHelper.getRegistrationId(mContext);

        return mContext.getString(R.string.gcm_update_tags_nsapi, ANDROID,
                URLEncoder.encode(token));
    }

    @Override
    public String getSecretKey(Bundle data) {
        return data.getString("KEY");
    }

}
