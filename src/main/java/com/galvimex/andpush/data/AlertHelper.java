/*
 * Static helpers for device identity and a manual-alerts switch stored in the private "PREFS"
 * shared-preferences file.
 */
package com.galvimex.andpush.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class AlertHelper {
	
	public static final String ALERTS_FIRST_TIME_PREF = "ALERTS_FIRST_TIME_PREF";
	public static final String UUID_PREF = "UUID_PREF";
	
	public static final String PREFS = "PREFS";
	
	public static String getUUID(final Context context) {
		// Returns the system ANDROID_ID setting, not a UUID generated or stored by this class.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static final String MANUAL_ALERTS = "MANUAL_ALERTS";
	
	public static void setManualAlerts(final Context context, final boolean on) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putBoolean(MANUAL_ALERTS, on);
		// commit writes the change to disk before it returns, so a later getManualAlerts sees the
		// new value.
		editor.commit();
	}
	
	public static boolean getManualAlerts(final Context context) {
		// Reads true when the switch has never been set.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(MANUAL_ALERTS, true);
	}
	
}
