// Working replacement (datadroid data layer): request methods, form bodies and API error checks.
package com.foxykeep.datadroid.helpers;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

public final class CommunicationHelper {

    public enum REQUEST_TYPE {
        GET, POST, PUT, DELETE
    }

    /**
     * A request that got no answer.
     */
    public static class ApiException extends Exception {

        public ApiException(Throwable cause) {
            super(cause);
        }
    }

    private CommunicationHelper() {
    }

    /**
     * The params as a form body, or null when there are none.
     */
    public static HttpEntity getEntity(List<NameValuePair> params) {
        if (params == null) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new StringEntity(form.toString(), ContentType.APPLICATION_FORM_URLENCODED);
    }

    /**
     * Whether the answer says the user's session is no longer valid: a JSON object whose "status"
     * is 401.
     */
    public static boolean manageError(Context context, String json) {
        if (json == null) {
            return false;
        }
        try {
            return new JSONObject(json).optInt("status") == HttpURLConnection.HTTP_UNAUTHORIZED;
        } catch (JSONException e) {
            return false;
        }
    }
}
