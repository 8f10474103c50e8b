/*
 * Downloads the news of a list of sections in the background and stores each raw JSON response in
 * the request cache, keyed by its request URL. loadSections queues an intent, and IntentService
 * runs onHandleIntent on its worker thread, one intent at a time. While on Wi-Fi, it also fetches
 * the overview photo of each news item that HttpResponseCache does not already hold.
 */
package com.galvimex.andjdm.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.db.CacheHelper;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.workers.GetSectionNewsWorker;
import com.galvimex.andjdm.workers.PhotoCacherWorker;

import java.io.IOException;
import java.net.CacheResponse;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SilentNewsLoaderService extends IntentService {
    /**
     * Key of the raw response text in the worker's result Bundle.
     */
    private static final String JSON = "json";
    private static final String NAME = SilentNewsLoaderService.class.getSimpleName();
    /**
     * Intent extra keys are prefixed with the class name so they cannot clash with other extras.
     */
    private static final String BUNDLE_KEY_SECTIONS = NAME + "bundle_key_section";
    private static final String BUNDLE_KEY_DEBUG = NAME + "bundle_key_debug";
    /**
     * Controls log(); read from each intent and true by default, and loadSections never sets the
     * debug key.
     */
    private boolean mDebug;
    private ConnectivityManager mConnectivityManager;

    public SilentNewsLoaderService() {
        super(NAME);
    }

    /**
     * Entry point used by NetworkWatcher; an empty list still starts the service, which then does
     * nothing.
     */
    public static void loadSections(Context context, ArrayList<Section> sections) {
        Intent i = new Intent(context, SilentNewsLoaderService.class);
        i.putParcelableArrayListExtra(BUNDLE_KEY_SECTIONS, sections);
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            Bundle params = intent.getExtras();
            mDebug = params.getBoolean(BUNDLE_KEY_DEBUG, true);

            ArrayList<Section> sections = params.getParcelableArrayList(BUNDLE_KEY_SECTIONS);
            if (sections != null) {
                for (Section section : sections) {
                    // A new worker is made for each section; the request Bundle carries the
                    // section's id, color, dfp_path and size.
                    GetSectionNewsWorker newsWorker = new GetSectionNewsWorker(this);
                    Bundle request = RequestManagerHelper.getNewsBySectionIdBundle(section.id, section.getColor(), section.dfp_path, section.getSize(getApplicationContext()));
                    Bundle bundle = newsWorker.start(request);

                    // A null result ends the whole loop, so later sections are skipped for this
                    // intent.
                    if (bundle == null) {
                        break;
                    }

                    // The JSON is stored under the URL the worker built for this same request.
                    CacheHelper.saveInCache(this, newsWorker.getUrl(request), bundle.getString(JSON));

                    // Wi-Fi is checked again for each section because the connection can change
                    // during the loop.
                    if (isOnWireless()) {
                        savePhotoInCache(bundle.<News>getParcelableArrayList("result"));
                    }
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(NAME, e.getMessage());
            }
        }
    }

    /**
     * True only for a connected Wi-Fi network.
     */
    private boolean isOnWireless() {
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }

    private void savePhotoInCache(ArrayList<News> newsList) {
        if (newsList != null) {
            for (News news : newsList) {
                String photoUrl = news.getNewsOverviewImageUrl(getApplicationContext());
                // Items without an overview image URL are skipped.
                if (!TextUtils.isEmpty(photoUrl)) {
                    try {
                        // Cache lookup as a GET with no request headers; null means nothing is
                        // stored, so the photo is fetched through PhotoCacherWorker.
                        CacheResponse cacheResponse = HttpResponseCache.getInstalled().get(URI.create(photoUrl), "GET", new HashMap<String, List<String>>());

                        if (cacheResponse == null) {
                            log("Photo added to cache : " + photoUrl);
                            PhotoCacherWorker.cache(this, photoUrl);
                        } else {
                            log("Photo already in cache : " + photoUrl);
                        }

                    } catch (IOException e) {
                        if (e.getMessage() != null) {
                            Log.e(NAME, e.getMessage());
                        }
                    }
                }
            }
        }
    }

    private void log(String message) {
        if (mDebug) {
            Log.d(NAME, message);
        }
    }
}
