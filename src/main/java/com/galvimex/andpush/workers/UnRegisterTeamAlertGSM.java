/*
 * Deletes a team alert. getUrl sends the team id, device UUID, package name and competition id,
 * and parseJson drops the team from the local alert cache when the response is valid JSON.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnRegisterTeamAlertGSM extends BaseWorker {

  private static final String UNREGISTER_TEAM_ALERT = "http://www.alerts-host.example/gsmsocceralertes/delteam/%s/%s/%s/%s/1.ijson";

  public UnRegisterTeamAlertGSM(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();
    try {
      JSONObject json = new JSONObject(jsonAsString);
      globalReturn.putBoolean("result", true);
      long teamId = args.getLong("teamId");
      CacheHelper.removeTeamAlert(mContext, teamId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return globalReturn;
  }

  @Override
  public String getUrl(Bundle args) {
    long teamId = args.getLong("teamId");
    long compId = args.getLong("compId");
    // The path order differs from the register call: the competition id comes last and is not
    // clamped, so a negative value is passed as is.
    return String.format(UNREGISTER_TEAM_ALERT, teamId,
            AlertHelper.getUUID(mContext), mContext.getPackageName(), compId);
  }

}
