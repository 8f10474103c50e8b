/*
 * Fetches the full details of one story by its reference through a signed request. Like the id
 * lookup, it returns the story and its section under "news" and "section".
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import org.json.JSONObject;

public class GetNewsByReferenceWorker extends SigningBaseJsonObjectWorker {

    private static final String URL = "stories/reference/%s";
    private static final String RESULT = "result";

    public GetNewsByReferenceWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Init init = NetcoApplication.getInit(mContext);
        NewsDetails news = new NewsDetails(init, mContext, json.optJSONObject(RESULT));

        bundle.putParcelable("news", news);
        bundle.putParcelable("section", news.section);

        return bundle;
    }

    @Override
    public String getBaseUrl(Bundle args) {
        // The reference is read from the "news_id" key, the same key the id lookup uses. For
        // example, reference abc gives news_base_url + "stories/reference/abc".
        String reference = args.getString("news_id");

        Init init = NetcoApplication.getInit(mContext);
        return init.news_base_url + String.format(URL, reference);
    }

    @Override
    public String getSecretKey(Bundle args) {
        return AppSettings.getSecretKey(mContext);
    }
}
