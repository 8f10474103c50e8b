/*
 * Updates the push tags attached to this device on the NSApi service through a signed PUT.
 * getJsonBody builds one JSON document from the TAGS_ADD and TAGS_REMOVE lists plus the stored
 * registration token and platform. That document is built separately for the signature headers and
 * for the request entity, so both calls must see the same Bundle and stored token. parseJson
 * copies the response code back into the caller's own Bundle.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.signing.SignatureHelper;
import com.galvimex.signing.workers.SigningBasePutWorker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTagsAlertsNSApi extends SigningBasePutWorker {

  /**
   * Key under which parseJson stores the response code; the unregister worker reads a key of the
   * same name.
   */
  public static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";
  public static final String ANDROID = "android";

  private static final String PLATFORM_TYPE = "platform";
  private static final String DATA_ADD = "to_add";
  private static final String DATA_REMOVED = "to_remove";
  private static final String DATA_TOKEN = "token";

  public UpdateTagsAlertsNSApi(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    try {
      JSONObject json = new JSONObject(jsonAsString);

      // If the key is absent, optInt gives 0. On a parse failure the key is left as it already was
      // in args.
      args.putInt(WORKER_RESPONSE_CODE, json.optInt(WORKER_RESPONSE_CODE));
    }
    catch (Exception e) { /* ignored */ }

    // Returns the input Bundle itself, so the result carries every original argument plus the
    // code.
    return args;
  }

  @Override
  public String getSecretKey(Bundle args) {
    return args.getString("KEY");
  }

  @Override
  public String getUrl(Bundle args) {
    String deviceToken = GCMPrefsHelper.getRegistrationId(mContext);

    // The token is URL-encoded with the platform default charset, then placed in the configured
    // template with the platform name.
    return mContext.getString(R.string.gcm_update_tags_nsapi, ANDROID, URLEncoder.encode(deviceToken));
  }

  @Override
  public List<Header> getHeaders(String url, Bundle args, List<NameValuePair> params) {
    // The same body text sent by getEntity is passed to the signature helper along with the url,
    // params, client id and secret.
    return SignatureHelper.getHeaders(url, params, getClientId(), getSecretKey(args), getJsonBody(args));
  }

  private String getJsonBody(Bundle args) {
    JSONObject jsonObject = new JSONObject();

    String deviceToken = GCMPrefsHelper.getRegistrationId(mContext);

    ArrayList<String> tagsAdded = args.getStringArrayList("TAGS_ADD");
    ArrayList<String> tagsRemoved = args.getStringArrayList("TAGS_REMOVE");

    try {
      // A missing or empty list is left out rather than sent as an empty array. For example, only
      // TAGS_ADD ["a","b"] gives a body with to_add, token and platform but no to_remove.
      if (tagsAdded != null && tagsAdded.size() > 0) {
        JSONArray jsonArrayAddedTags = new JSONArray();

        for (String tag : tagsAdded) {
          jsonArrayAddedTags.put(tag);
        }

        jsonObject.put(DATA_ADD, jsonArrayAddedTags);
      }

      if (tagsRemoved != null && tagsRemoved.size() > 0) {
        JSONArray jsonArrayRemovedTags = new JSONArray();

        for (String tag : tagsRemoved) {
          jsonArrayRemovedTags.put(tag);
        }

        jsonObject.put(DATA_REMOVED, jsonArrayRemovedTags);
      }

      // Token and platform are sent even when neither tag list is given.
      jsonObject.put(DATA_TOKEN, deviceToken);
      jsonObject.put(PLATFORM_TYPE, ANDROID);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject.toString();
  }

  @Override
  public HttpEntity getEntity(Bundle args, List<NameValuePair> params) {
    try {
      // The body is sent as application/json. The parent's entity is used only if this
      // StringEntity cannot be created.
      StringEntity entity = new StringEntity(getJsonBody(args));
      entity.setContentType("application/json");

      return entity;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return super.getEntity(args, params);
  }
}
