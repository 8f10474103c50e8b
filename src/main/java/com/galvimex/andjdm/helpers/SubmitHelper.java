/*
 * Builds a plain-text block of app and device details for a bug report. getBugReportText writes
 * one label : value line per item, taking the labels from string resources and calling the private
 * helpers for app version, device, OS version, screen size and network type. Any exception while
 * building the text makes it return null instead of throwing, and a failed version lookup shows a
 * dash.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.galvimex.andjdm.R;

import java.util.Locale;

public class SubmitHelper {
    /**
     * Separators used to build each report line as label : value.
     */
    private static final String COLON = " : ";
    private static final String NEW_LINE = "\n";
    private static final String ANDROID = "Android";
    private static final String DASH = "-";
    private static final String BUG_REPORT_SEP = "----------";
    private static final String OPEN_BRACKET = "(";
    private static final String CLOSE_BRACKET = ")";


    public static String getBugReportText(final Context context) {
        try {
            final Resources resources = context.getResources();
            final StringBuilder stringBuilder = new StringBuilder();

            // Five blank lines come before the separator, leaving space above the details for the
            // user's own text.
            stringBuilder.append("\n\n\n\n\n");
            stringBuilder.append(BUG_REPORT_SEP).append(NEW_LINE);
            stringBuilder.append(resources.getString(R.string.report_app_name)).append(COLON)
                    .append(resources.getString(R.string.app_name)).append(NEW_LINE);
            stringBuilder.append(resources.getString(R.string.report_app_version)).append(COLON)
                    .append(getAppVersion(context)).append(NEW_LINE);
            stringBuilder.append(resources.getString(R.string.report_device)).append(COLON)
                    .append(getDevice()).append(NEW_LINE);
            stringBuilder.append(resources.getString(R.string.report_os_version)).append(COLON)
                    .append(getOSVersion()).append(NEW_LINE);
            // No newline follows the resolution because the network line adds its own leading
            // newline.
            stringBuilder.append(resources.getString(R.string.report_screen_resolution)).append(COLON)
                    .append(getScreenResolution(context));

            final String networkQuality = getNetworkQuality(context);
            if (networkQuality != null) {
                stringBuilder.append(NEW_LINE).append(resources.getString(R.string.report_network_quality)).append(COLON)
                        .append(networkQuality);
            }

            return stringBuilder.toString();
        } catch (final Exception ignored) {
        }

        // Reached only after an exception was caught above, e.g. a missing resource or service, so
        // callers must handle a null report.
        return null;
    }

    private static String getNetworkQuality(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A connected Wi-Fi network is checked first; an absent or disconnected network, or any
        // other type, is reported with the unknown string.
        final boolean isWiFi = activeNetwork != null
                && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        final boolean isMobile = activeNetwork != null
                && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

        String networkQuality = null;
        if (isWiFi) {
            networkQuality = context.getString(R.string.report_network_wifi);
        } else if (isMobile) {
            networkQuality = context.getString(R.string.report_network_mobile);
        } else {
            networkQuality = context.getString(R.string.report_network_unknown);
        }

        return networkQuality;
    }

    private static String getScreenResolution(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);

        // Width x height of the default display in pixels, e.g. 1080 x 1920, following the current
        // rotation; the fixed locale keeps digit formatting independent of the device locale.
        return String.format(Locale.FRENCH, "%d x %d", point.x, point.y);
    }

    private static String getOSVersion() {
        // CODENAME is REL on release builds, so the output reads Android, the release string, then
        // (REL).
        return ANDROID + " " + Build.VERSION.RELEASE + " (" + Build.VERSION.CODENAME + ")";
    }

    private static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static String getAppVersion(final Context context) {
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int verCode = pInfo.versionCode;
            final String verName = pInfo.versionName;

            // Formatted as versionName followed by versionCode in brackets.
            return verName + " " + OPEN_BRACKET + verCode + CLOSE_BRACKET;
        } catch (final Exception ignored) {
        }

        // Returned when the package lookup throws, so the report line still has a value.
        return DASH;
    }
}
