// Working replacement (datadroid data layer): a worker whose answer is one JSON object.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonObjectWorker extends BaseWorker {

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    /**
     * A body that is no JSON object gives null.
     */
    @Override
    public Bundle parseJson(String json, Bundle resultBundle) {
        try {
            return parseJson(new JSONObject(json), resultBundle);
        } catch (JSONException e) {
            return null;
        }
    }

    public abstract Bundle parseJson(JSONObject jsonObject, Bundle resultBundle);
}
