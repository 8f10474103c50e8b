/*
 * Removes alerts for several matches in one request. getUrl joins the Bundle's matchId array into
 * a single comma-separated path segment, and parseJson clears each of those ids from the local
 * cache once the response parses as JSON.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnRegisterAllMatchAlertGSM extends BaseWorker {

  private static final String UNREGISTER_TEAM_ALERT = "http://www.alerts-host.example/gsmsocceralertes/delallmatch/%s/%s/%s/1.ijson";

  private static final String COMMA = ",";

  public UnRegisterAllMatchAlertGSM(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();
    try {
      JSONObject json = new JSONObject(jsonAsString);
      globalReturn.putBoolean("result", true);
      long[] matchId = args.getLongArray("matchId");
      // This runs only if the body parsed; a JSONException skips both the result flag and the
      // cache cleanup.
      for(int i = 0; i < matchId.length; i++ ) {
        CacheHelper.removeMatchAlert(mContext, matchId[i]);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return globalReturn;
  }

  @Override
  public String getUrl(Bundle args) {
    long[] matchId = args.getLongArray("matchId");
    String strMatchesId = new String();
    // A comma goes only between items, so {12, 34, 56} gives "12,34,56" and an empty array gives
    // an empty segment.
    for(int i = 0; i < matchId.length; i++) {
      strMatchesId += String.valueOf(matchId[i]);
      if( i != matchId.length - 1) {
        strMatchesId += COMMA;
      }
    }
    return String.format(UNREGISTER_TEAM_ALERT, strMatchesId,
            AlertHelper.getUUID(mContext), mContext.getPackageName());
  }

}
