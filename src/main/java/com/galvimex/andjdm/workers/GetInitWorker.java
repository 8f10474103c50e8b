/*
 * Fetches the app's init configuration with a signed request. It parses the "init" object, returns
 * it under "result", and saves it in both shared preferences and the application.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import org.json.JSONObject;

public class GetInitWorker extends SigningBaseJsonObjectWorker {

    private static final String INIT = "init";

    public GetInitWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Without an "init" object nothing is stored and the bundle is returned unchanged.
        JSONObject jsonInit = json.optJSONObject(INIT);
        if (jsonInit != null) {
            Init init = new Init(jsonInit);
            bundle.putParcelable("result", init);
            // The whole response JSON is saved, not only the "init" object.
            SharedPreferencesHelper.setInit(mContext, json.toString());
	        NetcoApplication.setInit(init);
        }
        return bundle;
    }

    @Override
    public final String getBaseUrl(Bundle arg0) {
        // The endpoint comes from a string resource rather than from the init data, which this
        // request is the one that provides.
        return mContext.getString(R.string.init_url);
    }

    @Override
    public String getSecretKey(Bundle args) {
        return AppSettings.getSecretKey(mContext);
    }
}
