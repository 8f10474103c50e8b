package com.krux.androidsdk.logging;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.krux.androidsdk.config.RequestConfig;
import com.krux.androidsdk.aggregator.UrlFetcher;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * KruxLogger sends logs to Krux. KruxLogger uses UrlBuilder to make the request string and
 * UrlFetcher to send it.
 */
public class KruxLogger {

  private static final String TAG = KruxLogger.class.getSimpleName();
  /**
   * Shared by all callers; setConfig swaps it for every later report, so set it before reporting
   * errors.
   */
  private static RequestConfig config = new RequestConfig();

  public static void setConfig(RequestConfig newConfig) {
    config = newConfig;
  }

  /**
   * Accepts 8 to 10 characters of letters, digits, hyphen or underscore, e.g. "abc-1234" passes,
   * "abc123" (6 chars) fails.
   */
  public static boolean isValidId(String id) {
    return id != null
        && !id.isEmpty()
        && Pattern.compile("^[a-zA-Z0-9-_]{8,10}$").matcher(id).matches();
  }

  /**
   * reportErrors logs errors to Krux. reportErrors makes a http request to jslog.krxd.net with
   * the error string and device details.
   *
   * @param errorString error message that should be logged to Krux.
   */
  public static void reportErrors(String errorString) {
    try {
      Bundle errorParams = new Bundle();
      errorParams.putString("pubid", config.pubId);
      errorParams.putString("site_name", config.siteName);
      errorParams.putString("errors", errorString);
      errorParams.putString("browser_bucket", "android_app");
      errorParams.putString("lang", Locale.getDefault().getLanguage());
      errorParams.putString("android_device", Build.MODEL);
      errorParams.putString("android_manufacturer", Build.MANUFACTURER);
      // Sends the API level with a prefix, e.g. SDK_INT 30 becomes "Android_30".
      errorParams.putString("android_os", "Android_" + Integer.toString(Build.VERSION.SDK_INT));

      String requestURL = UrlBuilder.build("https://jslog.krxd.net/jslog.gif", errorParams);
      new UrlFetcher();
      FetchResult response = UrlFetcher.fetch(new URL(requestURL));
      // Only 204 and 200 count as success; any other code is logged with the response body.
      if (!response.statusCode.equals("204") && !response.statusCode
          .equals("200")) {
        Log.e(TAG, "Status code returned from jslog.gif is incorrect: " + response.body + ".");
      }
    } catch (Exception e) {
      Log.e(TAG, "Unable to Log to Krux: " + e);
    }
  }
}
