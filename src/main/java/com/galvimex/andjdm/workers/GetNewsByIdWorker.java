/*
 * Fetches the full details of one story by its id through a signed request. It returns the story
 * under "news" and its section under "section".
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

public class GetNewsByIdWorker extends SigningBaseJsonObjectWorker {

    private static final String URL = "stories/%s";
    private static final String RESULT = "result";

    public GetNewsByIdWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Init init = NetcoApplication.getInit(mContext);
        // The "result" object is passed as given, even when the response lacks it.
        NewsDetails news = new NewsDetails(init, mContext,
                json.optJSONObject(RESULT));

        bundle.putParcelable("news", news);
        bundle.putParcelable("section", news.section);

        return bundle;
    }

    @Override
    public String getBaseUrl(Bundle args) {
        // The id is formatted into the path; for example, id 123 gives news_base_url +
        // "stories/123".
        String newsId = args.getString("news_id");

        Init init = NetcoApplication.getInit(mContext);
        return init.news_base_url + String.format(URL, newsId);
    }

    @Override
    public String getSecretKey(Bundle args) {
        return AppSettings.getSecretKey(mContext);
    }
}
