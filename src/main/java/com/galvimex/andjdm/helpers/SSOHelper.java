/*
 * Keeps the single sign-on session state and the small helpers the login flow needs. The logged-in
 * user is parsed from JSON held in shared preferences and cached in the static sUser; isLoggedIn
 * depends on that cache. disconnect wipes the stored credentials, the synchronised favourites, the
 * cached sections and the WebView cookies, then drops the cache so the next getUser sees no user.
 * The URL helpers join endpoints from the loaded Init configuration, getTokenFromUrl reads the
 * token query parameter from a callback URL, and getCustomTabPackageName chooses a browser package
 * for Custom Tabs.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.db.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SSOHelper {

    /**
     * When false, log() drops every message.
     */
    public static final boolean SSO_LOGS_ENABLED = true;
    public static final String SSO_LOGS_TAG = "JDM_SSO";

    private static final String TOKEN_JDM_URL_PREFIX = "jdm://login";
    private static final String TOKEN_JDQ_URL_PREFIX = "jdq://login";

    private static final String TOKEN_PARAM = "token";
    private static final String SLASH = "/";

    /**
     * Fallback browser packages, tried in this order when the default browser cannot be used for
     * Custom Tabs.
     */
    private static final String STABLE_PACKAGE = "com.android.chrome";
    private static final String BETA_PACKAGE = "com.chrome.beta";
    private static final String DEV_PACKAGE = "com.chrome.dev";
    private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";

    /**
     * Service action that a browser exposes when it supports Custom Tabs; probed with
     * resolveService.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";

    /**
     * Process-wide cache of the parsed user. A null value means either that it has not been loaded
     * yet or that it was invalidated.
     */
    private static SSOUserInfo sUser;

    private SSOHelper() {
    }

    /**
     * Clears the stored token and user first, then the synchronised data, and only then the cache.
     * A later getUser therefore finds nothing in preferences and stays null.
     */
    public static void disconnect(final Context context) {
        SharedPreferencesHelper.removeSSOToken(context);
        SharedPreferencesHelper.removeSSOUser(context);
        SharedPreferencesHelper.setSynchronizationEnabled(context, false);
        CacheHelper.deleteAllFavoriteNewsIds(context);
        CacheHelper.deleteAllFavoriteNews(context);
        CacheHelper.clearSections(context);
        invalidateUser();

        final CookieManager cookieManager = CookieManager.getInstance();
        // CookieSyncManager.getInstance throws unless createInstance has been called first, so
        // this line must come before the check below.
        CookieSyncManager.createInstance(context);
        if (cookieManager != null && CookieSyncManager.getInstance() != null) {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void invalidateUser() {
        sUser = null;
    }

    public static SSOUserInfo getUser(final Context context) {
        // The cache is filled from the stored user; with no user stored, getUser returns null.
        if (sUser == null && SharedPreferencesHelper.getSSOUser(context) != null) {
            // If the stored JSON is malformed, the error is logged and sUser stays null. Each
            // later call parses the string again.
            try {
                sUser = new SSOUserInfo(context, new JSONObject(SharedPreferencesHelper.getSSOUser(context)));
            } catch (JSONException e) {
                log(e.getMessage());
            }
        }
        return sUser;
    }

    public static boolean isLoggedIn(final Context context) {
        // True exactly when a user can be loaded, either from the cache or from preferences.
        return getUser(context) != null;
    }

    public static void log(final String message) {
        if (message != null && SSOHelper.SSO_LOGS_ENABLED) {
            Log.v(SSOHelper.SSO_LOGS_TAG, message);
        }
    }

    /**
     * Null when Init is not loaded yet, or when concatUrl gets a null base or a null endpoint.
     */
    public static String getConnectionUrl(final Context context) {
        final Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return concatUrl(init.ssoBaseUrl, init.ssoConnectionUrl);
        }
        return null;
    }

    public static String getUserInfoUrl(final Context context) {
        final Init init = NetcoApplication.getInit(context);
        if (init != null) {
            return concatUrl(init.ssoBaseUrl, init.ssoUserInfoUrl);
        }
        return null;
    }

    /**
     * Joins the two parts with exactly one slash. "api/" with "/me" drops one slash and gives
     * "api/me"; "api" with "me" inserts one, also "api/me"; when only one side has a slash they
     * are concatenated as they are. A null on either side gives null.
     */
    public static String concatUrl(final String baseUrl,
                                   final String endpoint) {
        if (baseUrl != null && endpoint != null) {
            if (baseUrl.endsWith(SLASH) || endpoint.startsWith(SLASH)) {
                if (baseUrl.endsWith(SLASH) && endpoint.startsWith(SLASH)) {
                    return baseUrl.substring(0, baseUrl.length() - 1) + endpoint;
                }
                return baseUrl + endpoint;
            }
            return baseUrl + SLASH + endpoint;
        }
        return null;
    }

    public static String getTokenFromUrl(final String url) {
        if (url != null) {
            // Null when the URL has no token parameter.
            return Uri.parse(url).getQueryParameter(TOKEN_PARAM);
        }
        return null;
    }

    /**
     * Returns the Custom Tabs browser to use, never null. The candidates are the apps that can
     * view a sample http URL and also answer the Custom Tabs service action. A single candidate is
     * used directly. With several candidates the default browser wins if it is one of them, then
     * the fixed packages in declaration order.
     */
    public static String getCustomTabPackageName(final Context context) {
        final PackageManager pm = context.getPackageManager();

        // Get default VIEW intent handler.
        String defaultBrowserPackageName = null;
        final Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        final ResolveInfo defaultResolveInfo = pm.resolveActivity(activityIntent, 0);
        if (defaultResolveInfo != null) {
            defaultBrowserPackageName = defaultResolveInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(activityIntent, 0);
        final List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            final Intent customTabsIntent = new Intent();
            customTabsIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            customTabsIntent.setPackage(info.activityInfo.packageName);
            // An app is a candidate only when the Custom Tabs service resolves inside its own
            // package.
            if (pm.resolveService(customTabsIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        String defaultPackage = null;
        if (!packagesSupportingCustomTabs.isEmpty()) {
            if (packagesSupportingCustomTabs.size() == 1) {
                defaultPackage = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultBrowserPackageName)
                    && packagesSupportingCustomTabs.contains(defaultBrowserPackageName)) {
                defaultPackage = defaultBrowserPackageName;
            } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
                defaultPackage = STABLE_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
                defaultPackage = BETA_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
                defaultPackage = DEV_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
                defaultPackage = LOCAL_PACKAGE;
            }
        }
        // When nothing matched, including when there are no candidates at all, the stable package
        // name is returned even though it may not be installed.
        if (defaultPackage == null) {
            defaultPackage = STABLE_PACKAGE;
        }
        return defaultPackage;
    }
}
