/*
 * Static lookups of string resources; the class cannot be instantiated.
 */
package com.galvimex.andjdm;

import android.content.Context;

import java.util.Locale;

public final class AppSettings {

    private AppSettings() {
    }

    public static String getPipelineUrlByPath(Context context, String path) {
        // Joins base and path with no separator, so any slash must already be in one of them.
        return String.format(Locale.ENGLISH, "%s%s", context.getString(R.string.feed_base_url), path);
    }

    public static String getSecretKey(Context context) {
        return context.getString(R.string.nsapi_secret);
    }
}
