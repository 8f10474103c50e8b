/*
 * Stores push-registration state in one private SharedPreferences file: the token, the app version
 * code it was obtained under, a three-state backend answer, the time of the last version check,
 * and whether the Play Services error dialog was shown. Every setter writes synchronously with
 * commit(), so the value is on disk before the call returns. Callers run these from background
 * tasks and read the values back on later launches. Getters return -1, false or null when a key
 * was never written.
 */
package com.galvimex.andpush;

import android.app.Activity;
import android.content.Context;

public class GCMPrefsHelper {

    private static final String PREFS = "GCM_PREFS";
    public static final String DIALOG_SHOWN = "DIALOG_SHOWN";

    public static final String LAST_VERSION_CHECK = "lastVersionCheck";
    public static final String REGISTRATION_ID = "registrationId";
    public static final String REGISTRATION_ID_VERSION = "registrationIdVersion";

    /**
     * Holds -1 when no backend answer is known (never set, or reset after an app update), 0 for a
     * failed or regid-only registration, and 1 for a confirmed one.
     */
    private static final String IS_REGISTERED = "IS_REGISTERED";

    public static boolean needToRetryToSubscribe(Context context) {
        // True for both -1 and 0, so a missing answer and a failed one both lead to another
        // subscription attempt.
        return (context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getInt(IS_REGISTERED, -1) <= 0);
    }

    public static void setDialogShown(Context context) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE)
                .edit().putBoolean(DIALOG_SHOWN, true).commit();
    }

    public static boolean getDialogShown(Context context) {
        return context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getBoolean(DIALOG_SHOWN, false);
    }


    public static void responseReceived(Context context, boolean registered) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putInt(IS_REGISTERED, registered ? 1 : 0).commit();
    }

    public static void resetResponseReceived(Context context) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putInt(IS_REGISTERED, -1).commit();
    }

    // time check
    public static void setLastVersionCheck(Context context, long timestamp) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putLong(LAST_VERSION_CHECK, timestamp).commit();
    }

    public static long getLastVersionCheck(Context context) {
        // Defaults to -1 when no check was ever saved, so the elapsed time since it exceeds any
        // positive period and the first launch checks.
        return context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getLong(LAST_VERSION_CHECK, -1);
    }

    // registration id
    public static void setRegistrationId(Context context, String id) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putString(REGISTRATION_ID, id).commit();
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getString(REGISTRATION_ID, null);
    }

    // registration id version
    public static void setRegistrationIdVersion(Context context, int version) {
        context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putInt(REGISTRATION_ID_VERSION, version).commit();
    }

    public static int getRegistrationIdVersion(Context context) {
        return context.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getInt(REGISTRATION_ID_VERSION, -1);
    }
}
