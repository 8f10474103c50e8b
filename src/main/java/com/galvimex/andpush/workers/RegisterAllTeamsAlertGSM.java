/*
 * Subscribes the device to alerts for a list of teams within one competition and stores the chosen
 * flags for each team in the local cache. The team ids travel as one comma-separated string under
 * teamIds; that string goes into the URL unchanged and is split again when caching. The reply body
 * is ignored, and result is always true.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Locale;

public class RegisterAllTeamsAlertGSM extends BaseWorker {
    private static final String URL = "http://www.pushalerts.example/gsmsocceralertes/addallteam/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/1.ijson";


    public RegisterAllTeamsAlertGSM(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, Bundle data) {
        Bundle ret = new Bundle();

        boolean rebounds = data.getBoolean("ACBUT");
        boolean intermediates = data.getBoolean("ACTEMP");
        boolean formations = data.getBoolean("ACCOM");

        ret.putBoolean("result", true);

        String idxs = data.getString("teamIds");
        // Each piece must parse as a long: 5,9 saves teams 5 and 9, while spaces around an id or
        // an empty piece make Long.valueOf throw.
        String[] ids = idxs.split(",");

        for (int i = 0; i < ids.length; i++) {
            // Cards is always stored as false here, whatever ACCARD held.
            CacheHelper.saveTeamAlert(mContext, Long.valueOf(ids[i]), false, formations,
                    intermediates, rebounds);
        }

        return ret;
    }

    @Override
    public String getUrl(Bundle data) {
        String teamIds = data.getString("teamIds");
        long compId = data.getLong("compId");

        boolean rebounds = data.getBoolean("ACBUT");
        boolean intermediates = data.getBoolean("ACTEMP");
        boolean formations = data.getBoolean("ACCOM");
        boolean cards = data.getBoolean("ACCARD");

        // Ten placeholders: team id string, compId, package name, UUID, registration id, ACBUT,
        // ACCARD, ACTEMP and ACCOM as 1 or 0, and the language; a missing compId reads as 0 and
        // missing flags as false.
        return String.format(URL, teamIds, compId, mContext.getPackageName(),
                AlertHelper.getUUID(mContext), GCMPrefsHelper.getRegistrationId(mContext),
                rebounds ? 1 : 0, cards ? 1 : 0, intermediates ? 1 : 0, formations ? 1 : 0,
                Locale.getDefault().getLanguage());
    }

}
