/*
 * Fetches a radio schedule for a fixed range and flattens it into one list of programs under
 * "result". The response is a JSON array of day entries, so the String overload parses it as an
 * array and hands it to the JSONArray overload. Each day's own "result" array is turned into
 * programs by parseDaySchedule.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.RadioProgram;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRadioScheduleWorker extends SigningBaseJsonObjectWorker {

    private static final String RESULT = "result";

    public GetRadioScheduleWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            return parseJson(jsonArray, bundle);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Never used for results, since the String overload routes array responses elsewhere.
        return null;
    }

    public Bundle parseJson(JSONArray jsonArraySchedules, Bundle bundle) {
        ArrayList<RadioProgram> schedules = new ArrayList<RadioProgram>();

        int len = jsonArraySchedules.length();
        for (int i = 0; i < len; i++) {
            JSONObject daySchedule = jsonArraySchedules.optJSONObject(i);
            JSONArray jsonArraySchedule = daySchedule.optJSONArray(RESULT);
            // Programs from all days are appended in array order into a single list.
            schedules.addAll(parseDaySchedule(jsonArraySchedule));
        }

        bundle.putParcelableArrayList(RESULT, schedules);

        return bundle;
    }

    protected ArrayList<RadioProgram> parseDaySchedule(JSONArray jsonArraySchedule) {
        ArrayList<RadioProgram> schedule = new ArrayList<RadioProgram>();

        // Any exception, including a missing day array, ends this day's parsing; programs already
        // added are still returned.
        try {
            int len = jsonArraySchedule.length();

            for (int i = 0; i < len; i++) {
                schedule.add(new RadioProgram(mContext, jsonArraySchedule.optJSONObject(i)));
            }
        } catch (Exception ex) {
            Log.e("GetRadioScheduleWorker", "Error parsing schedule", ex);
        }

        return schedule;
    }

    @Override
    public String getBaseUrl(Bundle bundle) {

        // Week start date
        String from = "2030-01-06";

        // Week end date
        String to = "2030-01-12";

        // Both bounds fill the resource URL template, start date first and end date second.
        return String.format(mContext.getString(R.string.radio_schedule_url), from, to);
    }

    @Override
    public String getSecretKey(Bundle args) {
        return "";
    }
}
