/*
 * Downloads the text of a notification identified by the xid of the PushAlert passed under ALERT,
 * and copies the message field of the flux object into the request bundle as result.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpush.PushAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationDetailGSM extends BaseJsonObjectWorker {
    private static final String URL = "http://www.pushalerts.example/services/getnewsfromnotif/%s.ijson";

    private static final String FLUX2 = "flux";
    private static final String MESSAGE2 = "message";


    public GetNotificationDetailGSM(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle data) {
        // Throws if the bundle holds no ALERT parcelable, because the cast result is dereferenced.
        return String.format(URL, ((PushAlert) data.getParcelable("ALERT")).xid);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle data) {
        try {
            JSONObject jsonObj = json.getJSONObject(FLUX2);
            String result = DataUtil.manageString(jsonObj, MESSAGE2);
            data.putString("result", result);
        } catch (JSONException e) {
        }
        return data;
    }


}
