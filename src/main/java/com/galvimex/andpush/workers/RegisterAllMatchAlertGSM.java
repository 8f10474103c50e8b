/*
 * Subscribes the device to alerts for several matches in one request and mirrors the chosen flags
 * into the local match alert cache. getUrl and parseJson read the same keys from the request
 * bundle: matchId holds the ids, and ACBUT, ACTEMP, ACCOM and ACCARD hold the flags, each false
 * when absent.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Locale;

public class RegisterAllMatchAlertGSM extends BaseWorker {

    private static final String COMMA = ",";
    private static final String REGISTER_ALL_MATCH_ALERT = "http://www.pushalerts.example/gsmsocceralertes/addallmatch/%s/%s/%s/%s/%s/%s/%s/%s/%s/1.ijson";

    public RegisterAllMatchAlertGSM(Context context) {
        super(context);
    }


    @Override
    public Bundle parseJson(String result, Bundle data) {
        Bundle ret = new Bundle();
        ret.putBoolean("result", true);
        boolean rebounds = data.getBoolean("ACBUT", false);
        boolean intermediates = data.getBoolean("ACTEMP", false);
        boolean formations = data.getBoolean("ACCOM", false);

        long[] ids = data.getLongArray("matchId");
        for (long xid : ids) {
            CacheHelper.saveMatchAlert(mContext, xid, false, formations, intermediates, rebounds);
        }

        return ret;
    }

    @Override
    public String getUrl(Bundle data) {

        long[] ids = data.getLongArray("matchId");

        boolean rebounds = data.getBoolean("ACBUT", false);
        boolean intermediates = data.getBoolean("ACTEMP", false);
        boolean formations = data.getBoolean("ACCOM", false);
        boolean cards = data.getBoolean("ACCARD", false);

        String matchIdString = new String();
        // Joins the ids with commas and no trailing separator, so {12, 34, 56} becomes 12,34,56;
        // an empty array gives an empty string.
        for (int i = 0; i < ids.length; i++) {
            matchIdString += String.valueOf(ids[i]);
            if (i != ids.length - 1) {
                matchIdString += COMMA;
            }
        }

        // Arguments fill the nine placeholders in order: joined ids, package name, UUID,
        // registration id, then ACBUT, ACCARD, ACTEMP and ACCOM as 1 or 0, then the language code.
        String url = String.format(REGISTER_ALL_MATCH_ALERT, matchIdString,
                mContext.getPackageName(), AlertHelper.getUUID(mContext),
                GCMPrefsHelper.getRegistrationId(mContext), rebounds ? 1 : 0, cards ? 1 : 0,
                intermediates ? 1 : 0, formations ? 1 : 0, Locale.getDefault().getLanguage());

        return url;
    }


}
