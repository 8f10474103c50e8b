/*
 * Wraps Android SharedPreferences to persist onboarding flags, cached JSON strings, login values,
 * per-section push choices and display settings, mostly as static setter and getter pairs keyed by
 * the constants below. Two stores are used. The named file PREFS holds onboarding flags, JSON
 * caches, push choices, login values and news zoom. The app's default preferences hold alert
 * registration, text size and the home-open counter. Every preference access looks the store up
 * again through the Context, so these methods keep no fields of their own. Getters return a fixed
 * default for keys never written, so callers need not run a setter first.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.galvimex.andjdm.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Cannot be instantiated; the private constructor leaves only static access.
 */
public final class SharedPreferencesHelper {
    /**
     * These strings are the stored key names, so changing a value leaves data already saved under
     * the old name unreachable.
     */
    private static final String GCM_SENDER_ID_REGISTRED = "gcm_sender_id_registred";
    private static final String HOME_OPENED_TIMES = "home_opened_times";
    /**
     * GCM_REGISTERES and the public keys just below live in the default preferences, not in PREFS.
     */
    public static final String GCM_REGISTERES = "GCM_REGISTERED";

    public static final String AWS_ENDPOINT_ARN = "AWS_ENDPOINT_ARN";
    public static final String AWS_SUBSCRIPTION_ARN = "AWS_SUBSCRIPTION_ARN";
    public static final String ALERTS_ENABLED = "ALERTS_ENABLED";
    public static final String OLD_NOTIFICATION_ENABLED = "OLD_NOTIFICATION_ENABLED";

    private static final String USER_HAS_NO_API_FAV_SECTIONS = "USER_HAS_NO_API_FAV_SECTIONS";
    private static final String TEXT_SIZE_SP = "TEXT_SIZE_SP";

    private static final String KEY_AR_MENU_OPENED = "has_user_opened_ar_menu";
    /**
     * Stored in PREFS, so a listener added through addSharedPreferenceListener sees changes under
     * this key.
     */
    public static final String KEY_NEWS_TEXT_ZOOM = "KEY_NEWS_TEXT_SIZE";

    /**
     * Name of the private preferences file; the default preferences are a separate file, and
     * changes there never reach listeners registered on this one.
     */
    public static final String PREFS = "DEFAULT_PREFS";
    private static final String KEY_TUTORIAL_DONE = "has_user_achieved_tutorial";
    private static final String KEY_LEARN_DRAWER = "has_user_learn_drawer";
    private static final String KEY_SECTIONS_SELECTION_DONE = "has_user_achieved_sections_selection";
    private static final String INIT = "init";
    private static final String CLIENT_EDITORIALS = "client_editorials";
    private static final String MENU_EXTRAS = "menu_extras";
    /**
     * Prefix joined to a section id to form a per-section push key, e.g. push_42.
     */
    private static final String PUSH = "push_";
    public static final String FAVORITE_IDS = "FAVORITE_IDS";
    private static final String SSO_USER = "SSO_USER";
    private static final String SSO_TOKEN = "SSO_TOKEN";
    private static final String DOWNLOAD_BACKGROUND_SERVICE = "DOWNLOAD_BACKGROUND_SERVICE";

    private static final String INIT_SECTIONS = "init_sections";

    private SharedPreferencesHelper() {
    }

    /**
     * Reads the device's ANDROID_ID from secure settings; nothing is stored in or read from
     * preferences here.
     */
    public static String getUUID(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only ever writes true, so nothing in this class clears the flag once set.
     */
    public static void userLearDrawer(final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_LEARN_DRAWER, true).apply();
    }

    public static boolean hasLearnDrawer(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_LEARN_DRAWER, false);
    }

    public static void selectSectionsCompleted(final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_SECTIONS_SELECTION_DONE, true).apply();
    }

    public static boolean isSelectSectionsCompleted(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SECTIONS_SELECTION_DONE, false);
    }

    /**
     * Uses commit, which writes to disk synchronously on the calling thread and returns a success
     * flag that is dropped here; apply, used elsewhere, updates memory at once and writes in the
     * background.
     */
    public static void tutorialCompleted(final boolean completed, final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_TUTORIAL_DONE, completed).commit();
    }

    public static boolean isTutorialCompleted(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_TUTORIAL_DONE, false);
    }

    /**
     * Also commits synchronously, like tutorialCompleted.
     */
    public static void setARMenuUsed(final boolean completed, final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AR_MENU_OPENED, completed).commit();
    }

    public static boolean wasARMenuUsed(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AR_MENU_OPENED, false);
    }

    /**
     * Stores the JSON text as given without parsing it; getInit returns null until this has run.
     */
    public static void setInit(final Context context, final String json) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(INIT, json);
        editor.apply();
    }

    public static String getInit(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(INIT, null);
    }

    public static void setClientEditorials(final Context context, final String json) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(CLIENT_EDITORIALS, json);
        editor.apply();
    }

    public static String getClientEditorials(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CLIENT_EDITORIALS, null);
    }

    public static void setMenuExtras(final Context context, final String json) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(MENU_EXTRAS, json);
        editor.apply();
    }

    public static String getMenuExtras(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(MENU_EXTRAS, null);
    }

    /**
     * Writes false as a value rather than removing the key, and isPushNotified reads both states
     * back.
     */
    public static void savePushNotification(final Context context, final String sectionId, boolean choice) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PUSH + sectionId, choice);
        editor.apply();
    }

    /**
     * Sections never saved read as false.
     */
    public static boolean isPushNotified(final Context context, final String sectionId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PUSH + sectionId, false);
    }

    // Section ids whose push preference is stored as enabled
    public static ArrayList<String> getAllNotifiedSectionId(Context context) {
        // Scans every entry in PREFS; only Boolean values pass the next check, which also skips
        // the JSON and login strings kept in the same file.
        final Map<String, ?> all = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
        final ArrayList<String> ids = new ArrayList<>();
        if (all != null) {
            for (final Map.Entry<?, ?> entry : all.entrySet()) {
                // Preference keys are strings, so the cast holds; empty keys are skipped before
                // any matching.
                if (entry.getValue() instanceof Boolean && !TextUtils.isEmpty((String) entry.getKey())) {
                    // Matches the prefix anywhere in the key and keeps only true values, e.g.
                    // push_12 true is kept and push_7 false is skipped.
                    if (((String) entry.getKey()).contains(PUSH) && (boolean) entry.getValue()) {
                        // replace strips every occurrence of the prefix, so push_12 becomes 12.
                        ids.add(((String) entry.getKey()).replace(PUSH, ""));
                    }
                }
            }
        }

        return ids;
    }

    /**
     * The value stays until removeSSOUser deletes the key, after which getSSOUser falls back to
     * null; the token methods follow the same pattern.
     */
    public static void saveSSOUser(final Context context, final String sso) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SSO_USER, sso);
        editor.apply();
    }

    public static void removeSSOUser(final Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(SSO_USER);
        editor.apply();
    }

    public static String getSSOUser(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SSO_USER, null);
    }

    public static void setSSOToken(final Context context, final String token) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(SSO_TOKEN, token);
        editor.apply();
    }

    public static void removeSSOToken(final Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(SSO_TOKEN);
        editor.apply();
    }

    public static String getSSOToken(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SSO_TOKEN, null);
    }

    public static void enableDownloadBackgroundService(final Context context, final boolean enable) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DOWNLOAD_BACKGROUND_SERVICE, enable);
        editor.apply();
    }

    public static boolean isDownloadBackgroundServiceEnabled(final Context context) {
        return false;
    }

    public static void setNewsTextZoom(final Context context, int zoom) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_NEWS_TEXT_ZOOM, zoom);
        editor.apply();
    }

    /**
     * Returns 120 when no zoom has been saved.
     */
    public static int getNewsTextZoom(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_NEWS_TEXT_ZOOM, 120);
    }

    /**
     * Registers on the PREFS file only, so changes to default-preference keys such as
     * ALERTS_ENABLED or TEXT_SIZE_SP are not reported. The framework does not keep a strong
     * reference to the listener, so the caller must hold one for callbacks to keep arriving.
     */
    public static void addSharedPreferenceListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must be given the same listener instance that was registered.
     */
    public static void removeSharedPreferenceListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * From here on the methods use the app's default preferences file, not PREFS.
     */
    public static void setAlertsRegistered(final Context context, boolean isRegistered) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GCM_REGISTERES, isRegistered).apply();
    }

    public static boolean isAlertsRegistered(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GCM_REGISTERES, false);
    }

    public static void setAlertsEndpointArn(final Context context, final String endpointArn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AWS_ENDPOINT_ARN, endpointArn).apply();
    }

    public static String getAlertsEndpointArn(final Context context) {
        // Returns an empty string, not null, when no endpoint ARN is stored; the subscription ARN
        // getter does the same.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(AWS_ENDPOINT_ARN, "");
    }

    public static void setAlertsSubscriptionArn(final Context context, final String endpointArn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AWS_SUBSCRIPTION_ARN, endpointArn).apply();
    }

    public static String getAlertsSubscriptionArn(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(AWS_SUBSCRIPTION_ARN, "");
    }

    public static boolean isAlertsEnabled(final Context context) {
        // Alerts count as enabled until explicitly set to false; isOldNotificationEnabled has the
        // same true default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ALERTS_ENABLED, true);
    }

    public static void setAlertsEnabled(final Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ALERTS_ENABLED, enabled).apply();
    }

    public static boolean isOldNotificationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OLD_NOTIFICATION_ENABLED, true);
    }

    public static void setOldNotificationEnable(final Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(OLD_NOTIFICATION_ENABLED, enable).apply();
    }

    public static boolean isUserApiSectionsEmpty(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(USER_HAS_NO_API_FAV_SECTIONS, false);
    }

    public static void setIsUserApiSectionsEmpty(final Context context, boolean isEmpty) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(USER_HAS_NO_API_FAV_SECTIONS, isEmpty).apply();
    }

    public static void setTextSizeNewsContent(Context context, int textSize) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TEXT_SIZE_SP, textSize).apply();
    }

    public static int getTextSize(Context context) {
        // getDimension returns a pixel value scaled for the display, and the cast drops the
        // fraction, e.g. 14.7 becomes 14; a stored value is returned unchanged without this
        // scaling.
        final int defTextSizeSp = (int) context.getResources().getDimension(R.dimen.text_size_small_font_size);
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(TEXT_SIZE_SP, defTextSizeSp);
    }

    public static int getHomeOpenedCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(HOME_OPENED_TIMES, 0);
    }


    public static void increaseHomeOpenedCount(Context context) {
        int count = getHomeOpenedCount(context);
        // The guard holds the count at Integer.MAX_VALUE instead of letting it wrap to a negative
        // number.
        if (count < Integer.MAX_VALUE) {
            count++;
        }
        // The read and the write are separate store lookups, so the increment is not atomic across
        // threads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(HOME_OPENED_TIMES, count).apply();
    }

    public static void setRegistredGcmSenderId(Context context, String senderId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(GCM_SENDER_ID_REGISTRED, senderId).apply();
    }

    public static String getRegistredGcmSenderId(Context context) {
        // Returns null when no sender id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(GCM_SENDER_ID_REGISTRED, null);
    }

    public static boolean isSynchronizationEnabled(final Context context) {
        return false;
    }

    public static void setSynchronizationEnabled(final Context context, boolean enabled) {
    }
}
