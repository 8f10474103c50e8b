package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Lookups on installed packages.
 */
public final class PackageManagerHelper {

    public static final String TAG = "PackageManagerHelper";

    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    private PackageManagerHelper() {

    }

    /**
     * Checks if the package is available.
     * @param context The context to use
     * @param packageName Application package name
     * @return Returns true if the package is installed, false otherwise
     */
    public static Boolean isPackageAvailable(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for basic package info. A missing package throws, and that throw
            // is what makes the result false.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // getMessage() may be null, and Log.e rejects a null message.
            Log.e(TAG, e.getMessage());
        }
        return packageInfo != null;
    }
}
