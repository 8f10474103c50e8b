/*
 * Turns off manual alerts for this device. getUrl addresses the unregister call by package name
 * and device UUID. parseJson reports success only when the "flux" object has valid equal to 1 and
 * the top level has an "ok" key; in that case the manual-alert setting is cleared locally.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.data.AlertHelper;

import org.json.JSONObject;

public class UnRegisterManualAlertsGSM extends BaseWorker {

  private static final String UNREGISTER_ALERT = "http://www.alerts-host.example/alerteandroid/unregister/%s/%s.ijson";
  
  private static final String FLUX = "flux";
  
  private static final String VALID = "valid";
  
  private static final String OK = "ok";

  public UnRegisterManualAlertsGSM(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(String jsonAsString, Bundle args) {
    Bundle globalReturn = new Bundle();
    try {
      JSONObject json = new JSONObject(jsonAsString);
      JSONObject fields = json.optJSONObject(FLUX);
      int valid = DataUtil.manageInt(fields, VALID);
      // Both checks must pass: valid 1 without "ok" yields result false and leaves the local
      // setting unchanged.
      if(valid == 1) {
        if(json.has(OK)) {
          globalReturn.putBoolean("result", true);
          AlertHelper.setManualAlerts(mContext, false);
          
        }
        else {
          globalReturn.putBoolean("result", false);
        }
      }
      else {
        globalReturn.putBoolean("result", false);
      }
    } catch (Exception e) {
    }
    return globalReturn;
  }

  @Override
  public String getUrl(Bundle args) {
    return String.format(UNREGISTER_ALERT,
            mContext.getPackageName(), AlertHelper.getUUID(mContext));
  }

}
