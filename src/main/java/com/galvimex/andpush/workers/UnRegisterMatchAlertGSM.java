/*
 * Deletes the alert for a single match. getUrl places the matchId, device UUID and package name in
 * the request path, and parseJson removes that match from the local alert cache once the response
 * parses as JSON.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnRegisterMatchAlertGSM extends BaseWorker {

  private static final String UNREGISTER_TEAM_ALERT = "http://www.alerts-host.example/gsmsocceralertes/delmatch/%s/%s/%s/1.ijson";

  public UnRegisterMatchAlertGSM(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();
    try {
      JSONObject json = new JSONObject(jsonAsString);
      // A body that fails to parse throws before this point, so neither the flag nor the cache
      // removal happens.
      globalReturn.putBoolean("result", true);
      long matchId = args.getLong("matchId");
      CacheHelper.removeMatchAlert(mContext, matchId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return globalReturn;
  }

  @Override
  public String getUrl(Bundle args) {
    return String.format(UNREGISTER_TEAM_ALERT, args.getLong("matchId"),
            AlertHelper.getUUID(mContext), mContext.getPackageName());
  }

}
