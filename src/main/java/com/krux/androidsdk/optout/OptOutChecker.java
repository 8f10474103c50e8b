package com.krux.androidsdk.optout;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OptOutChecker parses json status returned from Krux and determines if user has opted out based on
 * status codes for all Krux services.
 */
public class OptOutChecker {

  private static final String TAG = OptOutChecker.class.getSimpleName();

  /**
   * isOptedOut determines if user has opted out by parsing the status codes of a JSONObject.
   *
   * @param body The body of the HTTP response.
   * @param service The Krux service to retrieve optout information for.
   * @return boolean true or false of whether user has opted out of service.
   * */
  public static boolean isOptedOut(JSONObject body, String service) {
    // Collects every status entry first; only the entry named by service decides the result.
    Map<String, String> statusMap = new HashMap<>();
    try {
      if (body.getJSONObject("body").has("status")) {
        JSONObject statuses = body.getJSONObject("body").getJSONObject("status");
        // An empty status object falls through to the final false, same as a missing one.
        if (statuses != null && statuses.length() > 0) {
          Iterator<String> keys = statuses.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            statusMap.put(key, statuses.getString(key));
          }
          // Comparison ignores case, so "opted_out" also counts; any other value, or no entry for
          // service, means not opted out.
          return statusMap.containsKey(service) && statusMap.get(service)
              .equalsIgnoreCase("OPTED_OUT");
        }
      }
    } catch (JSONException jsonEx) {
      Log.e(TAG, "Krux optout status parse error." + jsonEx);
    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e);
    }
    // Every failure path (missing "body", non-string status, parse error) reports not opted out
    // rather than throwing.
    return false;
  }

}
