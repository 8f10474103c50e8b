// Stand-in for the Facebook SDK (not available here): app activation, taken and not sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
