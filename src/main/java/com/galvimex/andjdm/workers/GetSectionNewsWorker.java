/*
 * Loads one page of a section's stories with a signed request and keeps only the visible ones. It
 * then syncs them with the local per-section cache: known stories get their read flag back, new
 * ones are inserted, and cached ones missing from this response are deleted. getBaseUrl must run
 * before parseJson on the same instance, because it sets mSectionId, which the cache steps use.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSectionNewsWorker extends SigningBaseJsonObjectWorker {

    /**
     * Format arguments are section id, page and page size.
     */
    protected static final String URL = "stories/sections/%s/priorities/priorityA?page=%d&size=%d";
    private static final String RESULT = "result";

    /**
     * Set in getBaseUrl and read in parseJson; it is null if parseJson runs first.
     */
    private String mSectionId;

    public GetSectionNewsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Gray is used when the caller passes no section color.
        int color = Color.GRAY;
        if (bundle.containsKey("sectionColor")) {
            color = bundle.getInt("sectionColor");
        }
        String dfpPath = bundle.getString("section_dfp_path", "");
        JSONArray newsArray = json.optJSONArray(RESULT);
        ArrayList<News> news = new ArrayList<News>();

        // An exception during parsing, including a missing "result" array, keeps the stories
        // parsed so far.
        try {
            for (int i = 0; i < newsArray.length(); i++) {
                News n = new News(mContext, newsArray.optJSONObject(i), color, dfpPath);
                if (n.isVisible) {
                    news.add(n);
                }
            }
        } catch (Exception ex) {
            Log.e("GetSectionNews", "Error parsing news", ex);
        }

        // Maps each cached story id in this section to its stored read flag.
        HashMap<String, Boolean> cachedNews = CacheHelper.getNewsBySection(mContext, mSectionId);
        for (News n : news) {
            String id = n.id;
            if (cachedNews.containsKey(id)) {
                n.read = cachedNews.get(id);
            } else {
                CacheHelper.insertNewsBySection(mContext, n, mSectionId);
            }
        }

        // Removing cached news that no longer exist in the updated section feed
        for (String key : cachedNews.keySet()) {
            boolean found = false;
            for (News n : news) {
                if (n.id.equals(key)) {
                    found = true;
                }
            }
            // The comparison is made only against the stories from this response, so cached ids
            // from other pages are deleted too.
            if (!found) {
                CacheHelper.deleteNews(mContext, key);
            }
        }

        bundle.putParcelableArrayList(RESULT, news);
        return bundle;
    }

    @Override
    public String getBaseUrl(Bundle bundle) {
        // Defaults: page size 5 and page 0. For example, section_id "abc" gives
        // "stories/sections/abc/priorities/priorityA?page=0&size=5" after news_base_url.
        int size = bundle.getInt("limit", 5);
        int page = bundle.getInt("page", 0);
        mSectionId = bundle.getString("section_id");

        // Locale.ENGLISH keeps the page and size digits in ASCII, whatever the device locale.
        String url = String.format(Locale.ENGLISH, URL, mSectionId, page, size);

        Init init = NetcoApplication.getInit(mContext);
        return init.news_base_url + url;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return AppSettings.getSecretKey(mContext);
    }
}
