/*
 * Registers the device's push token with the alert service through a signed JSON POST. The body
 * holds the registration id, the android platform tag, the device language, the UUID and the
 * package name. It is built once for the signature headers and again for the request entity.
 * parseJson ignores the reply text and decides success from the response code found in the request
 * bundle.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.signing.SignatureHelper;
import com.galvimex.signing.workers.SigningBasePostWorker;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManualAlertsNSApi extends SigningBasePostWorker {

    private static final String TAG = "RegisterManualAlertsNSApi";

    private static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    public static final String ANDROID = "android";

    private static final String PLATFORM_TYPE = "platform";
    private static final String DATA_TOKEN = "token";
    private static final String DATA_LANGUE = "lang";
    private static final String DATA_UUID = "device_uuid";
    private static final String DATA_PACKAGE_NAME = "bundle";

    public RegisterManualAlertsNSApi(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, Bundle data) {
        Bundle ret = new Bundle();

        int code = data.getInt(WORKER_RESPONSE_CODE);
        // Only 201 and 204 count as success; 200 and every other code give false, and a missing
        // code reads as 0 and also fails.
        if (code == HttpStatus.SC_CREATED || code == HttpStatus.SC_NO_CONTENT) {
            ret.putBoolean("result", true);
        } else {
            ret.putBoolean("result", false);
        }

        return ret;
    }

    @Override
    public String getUrl(Bundle data) {
        return mContext.getString(R.string.gcm_register_url_nsapi);
    }

    @Override
    public String getSecretKey(Bundle data) {
        return data.getString("KEY");
    }

    @Override
    public List<Header> getHeaders(String json, Bundle data, List<NameValuePair> params) {
        // The signature covers the body from getJsonBody, and getEntity rebuilds that body
        // separately, so the two match only while the token, UUID and locale stay the same between
        // the calls.
        return SignatureHelper.getHeaders(json, params, getClientId(), getSecretKey(data),
                getJsonBody(data));
    }

    /**
     * A JSONException is only logged, and the fields added before it are still sent.
     */
    private String getJsonBody(Bundle data) {
        JSONObject jsonBody = new JSONObject();
        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);
        try {
            jsonBody.put(DATA_TOKEN, registrationId);
            jsonBody.put(PLATFORM_TYPE, ANDROID);
            jsonBody.put(DATA_LANGUE, Locale.getDefault().getLanguage());
            jsonBody.put(DATA_UUID, AlertHelper.getUUID(mContext));
            jsonBody.put(DATA_PACKAGE_NAME, mContext.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody.toString();
    }

    @Override
    public HttpEntity getEntity(Bundle data, List<NameValuePair> params) {
        try {
            StringEntity entity = new StringEntity(getJsonBody(data));
            entity.setContentType("application/json");
            return entity;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the string entity cannot be built, in which case the base class
        // supplies the entity.
        return super.getEntity(data, params);
    }
}
