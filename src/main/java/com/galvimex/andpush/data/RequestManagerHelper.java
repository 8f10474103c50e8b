/*
 * Builds the Bundle parameter sets for alert registration and unregistration requests, keyed by
 * the public string constants declared here. Each builder returns a new Bundle holding only the
 * keys it sets, so readers must know which builder made a bundle. MATCH_ID, for example, holds a
 * single long in some bundles and a long array in others.
 */
package com.galvimex.andpush.data;

import android.os.Bundle;

import com.galvimex.andpush.PushAlert;

import java.util.ArrayList;

public class RequestManagerHelper {

	private static final String COMMA = ",";
	
	//Match
	public static final String ROUND_ID = "roundId";
	public static final String MATCH_ID = "matchId";
	public static final String TEAM_IDS = "teamIds";
	public static final String COMPETITION_ID = "compId";
	public static final String ACBUT = "ACBUT";
	public static final String ACTEMP = "ACTEMP";
	public static final String ACCOM = "ACCOM";
	public static final String ACCARD = "ACCARD";
	
	public static final String MATCH = "match";
	public static final String TEAM = "team";
	
	//Notification receiver
	public static final String RECEIVER_ROWS = "rows";
	public static final String RECEIVER_RESULT = "result";
	public static final String RECEIVER_TABLE_TITLE_1 = "t1";
	public static final String RECEIVER_TABLE_TITLE_2 = "t2";
	
	//Person
	public static final String DATE = "date";
	public static final String SEASON_ID = "seasonId";
	public static final String PERSON_ID = "personId";
	public static final String TEAM_ID = "teamId";
	public static final String TEAM_ID_2 = "teamId2";
	public static final String INDEX = "index";
	public static final String INDEXES = "indexes";
	public static final String HISTORIC = "HISTORIC";
	public static final String RANKING = "RANKING";
	public static final String CURRENT_IDX = "currentIdx";
	
	public static final String TAGS_ADD = "TAGS_ADD";
	public static final String TAGS_REMOVE = "TAGS_REMOVE";
	
	//Alerts
	public static final String ALERT = "ALERT";
	
	//GCM
	public static final String REGISTRATION_ID = "REGISTRATION_ID";
	
	public static final String KEY = "KEY";
	
	public static final String TEAM_ALERTS = "team_alerts";
	
	//Calendar
	public static final String POSITION_SELECTED = "positionSelected";
	
	//Gameweek
	public static final String GAMEWEEK = "gameweek";
	public static final String IS_GAMEWEEK = "isGameWeek";
	
	/**
	 * Unlike the all-teams bundle below, this one carries the registration id and a single team id
	 * under TEAM_ID.
	 */
	public static Bundle getRegisterTeamAlertBundle(final long teamId, final long competitionId, final boolean acBut, final boolean acTemp, final boolean acCom, final String registrationId) {
		
		final Bundle params = new Bundle();
		
		params.putLong(TEAM_ID, teamId);
		params.putLong(COMPETITION_ID, competitionId);
		params.putBoolean(ACBUT, acBut);
		params.putBoolean(ACTEMP, acTemp);
		params.putBoolean(ACCOM, acCom);
		params.putString(REGISTRATION_ID, registrationId);
		
		return params;
	}
	
	/**
	 * Joins the ids into one comma-separated string under TEAM_IDS instead of storing an array,
	 * for example [3, 7] becomes "3,7". An empty list gives "". A null element is appended as the
	 * text "null".
	 */
	public static Bundle getRegisterAllTeamsAlertBundle(final ArrayList<Long> teamIds, final long competitionId, final boolean acBut, final boolean acTemp, final boolean acCom) {
		
		final Bundle params = new Bundle();
		
		StringBuilder builder = new StringBuilder();
		
		for(final Long teamId : teamIds) {
			builder.append(teamId);
			builder.append(COMMA);
		}
		
		// drop the trailing comma
		if(builder.length() > 0)
			builder.setLength(builder.length() - 1);
		
		params.putString(TEAM_IDS, builder.toString());
		params.putLong(COMPETITION_ID, competitionId);
		params.putBoolean(ACBUT, acBut);
		params.putBoolean(ACTEMP, acTemp);
		params.putBoolean(ACCOM, acCom);
		
		return params;
	}
	
	
	/**
	 * Wraps a PushAlert under the ALERT key. A receiver reads it back through PushAlert.CREATOR.
	 */
	public static Bundle getNotificationDetailsBundle(final PushAlert pushAlert) {
		final Bundle params = new Bundle();
		
		params.putParcelable(ALERT, pushAlert);
		
		return params;
	}
	
	/**
	 * Stores a single long under MATCH_ID, along with three of the four alert flags. ACCARD is not
	 * set here.
	 */
	public static Bundle getRegisterMatchAlertBundle(final long matchId, final boolean acBut, final boolean acTemp, final boolean acCom) {
		
		final Bundle params = new Bundle();
		
		params.putLong(MATCH_ID, matchId);
		params.putBoolean(ACBUT, acBut);
		params.putBoolean(ACTEMP, acTemp);
		params.putBoolean(ACCOM, acCom);
		
		return params;
	}
	
	public static Bundle getUnregisterMatchAlertBundle(final long matchId) {
		
		final Bundle params = new Bundle();
		
		params.putLong(MATCH_ID, matchId);
		
		return params;
	}
	
	/**
	 * Sends a competition id of 0 under COMPETITION_ID, so this matches the two-argument overload
	 * called with compId 0.
	 */
	public static Bundle getUnregisterTeamAlertBundle(final long teamId) {
		
		final Bundle params = new Bundle();
		
		params.putLong(TEAM_ID, teamId);
		params.putLong(COMPETITION_ID, 0);
		
		return params;
	}
	
	public static Bundle getUnregisterTeamAlertBundle(final long teamId, final long compId) {
		
		final Bundle params = new Bundle();
		
		params.putLong(TEAM_ID, teamId);
		params.putLong(COMPETITION_ID, compId);
		
		return params;
	}
	
	
	/**
	 * MATCH_ID holds a long array here, so it must be read with getLongArray, not getLong. This
	 * method and getRegisterAllMatchParams fill identical keys from identical arguments.
	 */
	public static Bundle getRegisterAllMatchBundle(final long[] matchIds, final boolean acBut, final boolean acTemp, final boolean acCom, final boolean acCard) {
		
		final Bundle params = new Bundle();
		
		params.putLongArray(MATCH_ID, matchIds);
		params.putBoolean(ACBUT, acBut);
		params.putBoolean(ACTEMP, acTemp);
		params.putBoolean(ACCOM, acCom);
		params.putBoolean(ACCARD, acCard);
		
		return params;
	}
	
	public static Bundle getRegisterAllMatchParams(final long[] matchIds, final boolean acBut, final boolean acTemp, final boolean acCom, final boolean acCard) {
		
		final Bundle params = new Bundle();
		
		params.putLongArray(MATCH_ID, matchIds);
		params.putBoolean(ACBUT, acBut);
		params.putBoolean(ACTEMP, acTemp);
		params.putBoolean(ACCOM, acCom);
		params.putBoolean(ACCARD, acCard);
		
		return params;
	}
	
	/**
	 * Carries only the given key string under KEY.
	 */
	public static Bundle getRegisterNSAPIBundle(final String key) {
		final Bundle params = new Bundle();
		
		params.putString(KEY, key);
		
		return params;
	}
	
	/**
	 * A null list leaves its key out entirely, so passing two nulls produces an empty Bundle. An
	 * empty list is still stored.
	 */
	public static Bundle getRegisterNSAPIMatchBundle(final ArrayList<String> add, final ArrayList<String> remove) {
		
		final Bundle params = new Bundle();
		
		if(add != null)
			params.putStringArrayList(TAGS_ADD, add);
		
		if(remove != null)
			params.putStringArrayList(TAGS_REMOVE, remove);
		
		return params;
	}
}
