/*
 * Registers a team's alert choices with the remote alert service and mirrors them in the local
 * cache. getUrl builds the request path from the Bundle's team id, competition id and four boolean
 * flags. If no GCM registration id is saved yet, getUrl obtains and stores one first. parseJson
 * then records the choice locally without reading the response body. Both methods read the same
 * Bundle keys, so callers must fill teamId and the flag keys before the request runs.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.io.IOException;
import java.util.Locale;

public class RegisterTeamAlertGSM extends BaseWorker {

  /**
   * Ten placeholders are filled by getUrl in this order: team, competition, package name, device
   * UUID, registration id, the four flags as 0 or 1, then the language code.
   */
  private static final String REGISTER_TEAM_ALERT = "http://www.alerts-host.example/gsmsocceralertes/addteam/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/1.ijson";

  public RegisterTeamAlertGSM(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();
    boolean allmatches = args.getBoolean("ACBUT");
    boolean lineup = args.getBoolean("ACTEMP");
    boolean icompet = args.getBoolean("ACCOM");
    // The response body is not inspected, so "result" is set to true whatever the server returned.
    globalReturn.putBoolean("result", true);
    long teamId = args.getLong("teamId");
    // If any of the three flags read here is set, the team alert is saved with those flags. If all
    // three are off, it is removed from the cache instead.
    if(allmatches || icompet || lineup) {
      CacheHelper.saveTeamAlert(mContext, teamId, false, icompet, lineup, allmatches);  
    }
    else {
      CacheHelper.removeTeamAlert(mContext, teamId);
    }
    return globalReturn;
  }

  @Override
  public String getUrl(Bundle args) {
    long teamId = args.getLong("teamId");
    long compId = args.getLong("compId");
    String registrationId = GCMPrefsHelper.getRegistrationId(mContext);
    // GCM registration happens only when no id is stored. The new id is persisted together with
    // the current app version so that later calls reuse it.
    if (TextUtils.isEmpty(registrationId)) {
      GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
      try {
        String senderId = args.getString("REGISTRATION_ID");
        registrationId = gcm.register(senderId);
        GCMPrefsHelper.setRegistrationId(mContext, registrationId);
        GCMPrefsHelper.setRegistrationIdVersion(mContext, GCMUtil.getAppVersion(mContext));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Negative competition ids are clamped, so -1 becomes 0 in the path.
    if(compId < 0) {
      compId = 0;
    }
    // The flags are formatted into the URL in the order ACBUT, ACCARD, ACTEMP, ACCOM, which
    // differs from the order they are read here.
    int acbut = args.getBoolean("ACBUT") ? 1 : 0;
    int actep = args.getBoolean("ACTEMP") ? 1 : 0;
    int accom = args.getBoolean("ACCOM") ? 1 : 0;
    int accard = args.getBoolean("ACCARD") ? 1 : 0;
    return String.format(REGISTER_TEAM_ALERT, teamId, compId,
            mContext.getPackageName(), AlertHelper.getUUID(mContext), registrationId,
            acbut, accard, actep, accom, Locale.getDefault().getLanguage());
  }

}
