// Stand-in for the Krux SDK (not available here): the log server is not reached; reports are taken.
package com.krux.androidsdk.aggregator;

import android.util.Log;

import com.krux.androidsdk.logging.FetchResult;

import java.net.URL;

public class UrlFetcher {

    public static FetchResult fetch(URL url) {
        Log.d("UrlFetcher", "GET " + url);
        return new FetchResult("204", "");
    }
}
