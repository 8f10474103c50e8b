// Stand-in for the Krux SDK (not available here): takes page views and logs them; no segments come back.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class KruxEventAggregator {
    private static final String TAG = "KruxEventAggregator";

    private KruxEventAggregator() {
    }

    public static void initialize(Context context, String configId, KruxSegments segments, boolean debug) {
    }

    public static void trackPageView(String pageUrl, Bundle pageAttributes, Bundle userAttributes) {
        Log.d(TAG, "page view " + pageUrl + " " + pageAttributes + " " + userAttributes);
    }
}
