/*
 * Sends a signed DELETE that removes this device's push token from the NSApi service. getUrl fills
 * the configured URL template with the platform name and the stored GCM registration id. parseJson
 * decides success purely from the HTTP status the caller places under WORKER_RESPONSE_CODE and
 * ignores the body.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.signing.workers.SigningBaseDeleteWorker;

import org.apache.http.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UnRegisterManualAlertsNSApi extends SigningBaseDeleteWorker {

  private static final String ANDROID = "android";

  private static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

  public UnRegisterManualAlertsNSApi(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();

    int responseCode = args.getInt(WORKER_RESPONSE_CODE);

    boolean globalResult = false;

    // Both 200 and 204 count as success. Any other code, or a missing key (which reads as 0),
    // gives false.
    if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_NO_CONTENT) {
      globalResult = true;
    }

    if(globalResult) {
      globalReturn.putBoolean("result", true);
    }
    else {
      globalReturn.putBoolean("result", false);
    }

    return globalReturn;
  }

  @Override
  public String getSecretKey(Bundle args) {
    // The signing secret comes from the caller's Bundle under "KEY".
    return args.getString("KEY");
  }

  @Override
  public String getUrl(Bundle args) {
    String deviceToken = GCMPrefsHelper.getRegistrationId(mContext);

    String encodedToken;
    try {
      // The token is URL-encoded before going into the path; the catch branch formats the raw
      // token instead.
      encodedToken = URLEncoder.encode(deviceToken, "utf-8");
      return String.format(mContext.getString(R.string.gcm_unregister_url_nsapi), ANDROID, encodedToken);
    } catch (UnsupportedEncodingException e) {
      return String.format(mContext.getString(R.string.gcm_unregister_url_nsapi), ANDROID, deviceToken);
    }
  }
}
