// Working replacement (datadroid data layer): a worker that sends its request with HttpURLConnection.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Builds the request from getUrl, getParams, getHeaders, getEntity and getRequestType, sends it,
 * and hands the body of a good answer (below 400) to parseJson. The result holds the request parameters, the HTTP status under
 * {@link #RESPONSE_CODE} and the raw body under {@link #RESPONSE_JSON}.
 */
public abstract class BaseWorker implements Worker {

    public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";
    public static final String RESPONSE_JSON = "json";

    private static final String TAG = "BaseWorker";
    private static final int TIMEOUT = 30 * 1000;

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle parameters) {
        Bundle result = new Bundle();
        if (parameters != null) {
            result.putAll(parameters);
        }
        List<NameValuePair> params = getParams(parameters);
        String url = getUrl(parameters);
        URLConnectionResponse response;
        try {
            response = request(url, getRequestType(), getHeaders(url, parameters, params), params,
                    getEntity(parameters, params), true);
        } catch (CommunicationHelper.ApiException e) {
            Log.w(TAG, "Request failed: " + url, e);
            return null;
        }
        result.putInt(RESPONSE_CODE, response.statusCode);
        result.putString(RESPONSE_JSON, response.body);
        if (response.statusCode >= 400) {
            // An error answer is handed back as it is, not parsed as data.
            return result;
        }
        Bundle parsed = parseJson(response.body, result);
        return parsed != null ? addResultAfterParsing(parsed, response.body) : null;
    }

    /**
     * The URL subclasses build getUrl from; none by default.
     */
    public String getBaseUrl(Bundle parameters) {
        return null;
    }

    public List<NameValuePair> getParams(Bundle parameters) {
        return null;
    }

    public List<Header> getHeaders(String url, Bundle parameters, List<NameValuePair> params) {
        return null;
    }

    public HttpEntity getEntity(Bundle parameters, List<NameValuePair> params) {
        return null;
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    protected Bundle addResultAfterParsing(Bundle resultBundle, String json) {
        return resultBundle;
    }

    /**
     * Sends the request; the answer of any HTTP status is returned, a failed exchange throws.
     */
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
                                            List<NameValuePair> params, HttpEntity entity, boolean useGzip)
            throws CommunicationHelper.ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(requestType.name());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Header header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if (useGzip) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return new URLConnectionResponse(status, read(in));
        } catch (IOException e) {
            throw new CommunicationHelper.ApiException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
