/*
 * Loads the editorial section configuration from the pipeline path "1/news_sections" with a signed
 * request and a no-cache header. parseJson builds ClientEditorials from the JSON and appends an AR
 * section built from SectionsHelper values. It then publishes the result in three places: the
 * result bundle under "result", shared preferences as JSON text, and NetcoApplication as the
 * shared object.
 */
package com.galvimex.andjdm.workers.pipeline;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.ClientEditorials;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetEditorialSectionsWorker extends SigningBaseJsonObjectWorker {

    /**
     * Path relative to the pipeline base URL that AppSettings resolves.
     */
    public static String URL_PATH = "1/news_sections";

    public GetEditorialSectionsWorker(Context context) {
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
        // json is dereferenced later without a null check, so this method needs a non-null
        // response.
        ClientEditorials clientEditorials = new ClientEditorials(json);
        // add the AR section
        clientEditorials.AddExtraSection(new ClientEditorials.EditorialSection(5, SectionsHelper.getARSectionId(mContext),
                SectionsHelper.getARSectionId(mContext),
                "ar",
                new ArrayList(),
                new ArrayList(4),
                "",
                SectionsHelper.getARSectionColor(),
                true,
                0l,
                Long.MAX_VALUE));
        resultBundle.putParcelable("result", clientEditorials);
        // Stores json.toString(), the response as received, so the saved text does not include the
        // AR section added above.
        SharedPreferencesHelper.setClientEditorials(mContext, json.toString());
        NetcoApplication.setClientEditorials(clientEditorials);
        return resultBundle;
    }

    /**
     * Keeps the base class's headers, or starts a new list if it returns null, and adds
     * "cache-control: no-cache" so HTTP caches must revalidate instead of serving a stored copy.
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
