// Stand-in for the Facebook SDK (not available here): keeps the application context it is started with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Gives null before sdkInitialize here; Facebook's SDK throws instead.
        return sContext;
    }
}
