/*
 * Subscribes the device to alerts for a single match and records the chosen flags in the local
 * match alert cache once the request completes. It follows the same scheme as
 * RegisterAllMatchAlertGSM but takes one matchId long instead of an array.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Locale;

public class RegisterMatchAlertGSM extends BaseWorker {
    private static final String REGISTER_MATCH_ALERT = "http://www.pushalerts.example/gsmsocceralertes/addmatch/%s/%s/%s/%s/%s/%s/%s/%s/%s/1.ijson";

    public RegisterMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String result, Bundle data) {
        Bundle ret = new Bundle();

        // Success is assumed whenever parseJson runs; the response body is not read.
        ret.putBoolean("result", true);

        boolean rebounds = data.getBoolean("ACBUT");
        boolean intermediates = data.getBoolean("ACTEMP");
        boolean formations = data.getBoolean("ACCOM");

        long xid = data.getLong("matchId");

        // Cards is stored as false regardless of ACCARD, while rebounds, intermediates and
        // formations go to the scores, periods and lineups columns.
        CacheHelper.saveMatchAlert(mContext, xid, false, formations, intermediates, rebounds);

        return ret;
    }

    @Override
    public String getUrl(Bundle data) {
        long matchId = data.getLong("matchId");

        boolean rebounds = data.getBoolean("ACBUT");
        boolean intermediates = data.getBoolean("ACTEMP");
        boolean formations = data.getBoolean("ACCOM");
        boolean cards = data.getBoolean("ACCARD");

        // matchId fills the first placeholder as a decimal number, followed by package name, UUID,
        // registration id, the four flags as 1 or 0 in ACBUT, ACCARD, ACTEMP, ACCOM order, and the
        // language.
        String url = String.format(REGISTER_MATCH_ALERT, matchId, mContext.getPackageName(),
                AlertHelper.getUUID(mContext), GCMPrefsHelper.getRegistrationId(mContext),
                rebounds ? 1 : 0, cards ? 1 : 0, intermediates ? 1 : 0, formations ? 1 : 0,
                Locale.getDefault().getLanguage());

        return url;
    }

}
