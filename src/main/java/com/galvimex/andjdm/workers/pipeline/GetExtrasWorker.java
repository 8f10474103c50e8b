/*
 * Loads menu extras from the pipeline path "1/extras" in the same way as
 * GetEditorialSectionsWorker: a signed request with a no-cache header. parseJson builds MenuExtras
 * from the JSON, returns it under "result", saves the raw JSON in shared preferences and sets the
 * object on NetcoApplication. Unlike the editorial worker, it adds nothing to the parsed data.
 */
package com.galvimex.andjdm.workers.pipeline;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.MenuExtras;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetExtrasWorker extends SigningBaseJsonObjectWorker {

    private static String URL_PATH = "1/extras";

    public GetExtrasWorker(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl(Bundle params) {
        return AppSettings.getPipelineUrlByPath(mContext, URL_PATH);
    }

    @Override
    public String getSecretKey(Bundle params) {
        return AppSettings.getSecretKey(mContext);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultBundle) {
        // json is used without a null check, so a null response cannot be parsed here.
        MenuExtras menuExtras = new MenuExtras(json);
        resultBundle.putParcelable("result", menuExtras);
        // The response text goes into preferences and the parsed object into NetcoApplication, so
        // both hold the same extras data.
        SharedPreferencesHelper.setMenuExtras(mContext, json.toString());
        NetcoApplication.setMenuExtras(menuExtras);
        return resultBundle;
    }

    /**
     * Keeps the base class's headers, creating a list when it returns null, and adds
     * "cache-control: no-cache" so caches must revalidate this request.
     */
    @Override
    public List<Header> getHeaders(String url, Bundle params, List<NameValuePair> defaultParams) {
        List<Header> headers = super.getHeaders(url, params, defaultParams);
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.add(new BasicHeader("cache-control", "no-cache"));
        return headers;
    }

}
