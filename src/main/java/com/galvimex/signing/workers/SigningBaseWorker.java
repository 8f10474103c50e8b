/*
 * The common base for workers whose requests carry a client id and a signature. getUrl adds the
 * params to the base URL as an encoded query string, and getHeaders signs the request using the
 * client id from resources and the subclass's secret key. After a response is parsed, the result
 * bundle is flagged when the server's error handling reports a logged-out state.
 */
package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.signing.R;
import com.galvimex.signing.SignatureHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public abstract class SigningBaseWorker extends BaseWorker {
    public static final String AND = "&";
    public static final String QUESTION_MARK = "?";
    public static final String EQUALS = "=";

    public SigningBaseWorker(Context context) {
        super(context);
    }

    /**
     * Supplies the key that goes into the signature for this request; the parameters bundle is
     * passed in so the key can depend on the request.
     */
    public abstract String getSecretKey(Bundle parameters);

    @Override
    protected Bundle addResultAfterParsing(Bundle resultBundle, String json) {
        // The flag is set only when manageError returns true, so readers should treat a missing
        // key as not logged out.
        boolean isLoggedOut = CommunicationHelper.manageError(mContext, json);
        if (isLoggedOut) {
            resultBundle.putBoolean(SignatureHelper.IS_LOGGED_OUT, isLoggedOut);
        }
        return resultBundle;
    }

    @Override
    public String getUrl(Bundle parameters) {
        // Example: params q="a b", n=1 give "?q=a%20b&n=1&"; the substring below drops the last
        // "&". Params keep their given order here, whereas the signature sorts them by name.
        List<NameValuePair> params = getParams(parameters);
        String query = null;
        if (params != null) {
            String request = QUESTION_MARK;
            for (NameValuePair pair : params) {
                try {
                    request += pair.getName();
                    request += EQUALS;
                    request += SignatureHelper.encodeValue(pair.getValue());
                    request += AND;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // With an empty list, request is just "?" and this leaves "", so the base URL is
            // returned with no "?".
            query = request.substring(0, request.length() - 1);
        }
        if (!TextUtils.isEmpty(query)) {
            return getBaseUrl(parameters) + query;
        } else {
            return getBaseUrl(parameters);
        }
    }

    public String getClientId() {
        return mContext.getString(R.string.nsapi_client_id);
    }

    @Override
    public List<Header> getHeaders(String url, Bundle parameters, List<NameValuePair> params) {
        // Signs with the full params list, sorted in place by SignatureHelper; the URL passed in
        // may already include the query built by getUrl.
        return SignatureHelper.getHeaders(url, params, getClientId(), getSecretKey(parameters));
    }


}
