// Stand-in for the Krux SDK (not available here): a URL with a bundle's strings as its query.
package com.krux.androidsdk.logging;

import android.net.Uri;
import android.os.Bundle;

public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String baseUrl, Bundle params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.getString(key));
        }
        return builder.build().toString();
    }
}
