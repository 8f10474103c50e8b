/*
 * Reads and writes per-match and per-team alert flags through the app's own content provider, not
 * by opening the database directly. Every method builds a content URI for the target table with
 * getUri and filters rows with an id clause built from the given xid. The save methods query first
 * and then insert or update, so each id keeps at most one row even though the table declares no
 * key. The get methods map the first matching row to an Alert, and the remove methods report
 * whether any row was deleted.
 */
package com.galvimex.andpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvimex.andpush.bo.Alert;

public class CacheHelper {

    public static Uri getUri(Context context, String table) {
        return Uri.parse(DatabaseProvider.CONTENT + DatabaseProvider.getAuthority(context)
                + DatabaseProvider.SLASH + table);
    }

    /**
     * Upserts one match alert row; the flags go to columns by position, so formations lands in
     * lineups, intermediates in periods and rebounds in scores.
     */
    public static void saveMatchAlert(Context mContext, long xid, boolean cards,
            boolean formations, boolean intermediates, boolean rebounds) {
        ContentValues values = new ContentValues();

        values.put(DBHelper.MATCH_ALERT_ID, xid);
        values.put(DBHelper.MATCH_ALERT_CARDS, cards);
        values.put(DBHelper.MATCH_ALERT_LINEUPS, formations);
        values.put(DBHelper.MATCH_ALERT_PERIODS, intermediates);
        values.put(DBHelper.MATCH_ALERT_SCORES, rebounds);

        // The id is compared as a quoted literal; the BIGINT column has integer affinity, so
        // SQLite converts '42' to 42 before comparing, and it matches a stored 42.
        String selection = DBHelper.MATCH_ALERT_ID + " = '" + xid + "'";
        Cursor cursor = mContext.getContentResolver().query(
                getUri(mContext, DBHelper.TABLE_MATCH_ALERT), DBHelper.PARAMS_MATCH_ALERTS,
                selection, null, null);

        // A null cursor, which the provider returns when its query fails, is treated like no row
        // and leads to an insert.
        if (cursor == null || cursor.getCount() == 0) {
            // insert
            mContext.getContentResolver().insert(getUri(mContext, DBHelper.TABLE_MATCH_ALERT),
                    values);
        } else {
            // The update reuses the same selection, so every row with this id gets the new flags.
            mContext.getContentResolver().update(getUri(mContext, DBHelper.TABLE_MATCH_ALERT),
                    values, selection, null);
        }
    }

    /**
     * Returns null when no row exists for xid; otherwise the flags come from the first row, and
     * each is true only when the stored value is exactly 1.
     */
    public static Alert getMatchAlert(Context mContext, long xid) {
        Alert result = null;

        String selection = DBHelper.MATCH_ALERT_ID + " = '" + xid + "'";
        Cursor cursor = mContext.getContentResolver().query(
                getUri(mContext, DBHelper.TABLE_MATCH_ALERT), DBHelper.PARAMS_MATCH_ALERTS,
                selection, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            // moveToNext from the initial position -1 lands on the first row, and the getCount
            // check above guarantees that row exists.
            cursor.moveToNext();

            result = new Alert();
            result.isAlertLineup = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_LINEUPS)) == 1 ? true : false;
            result.isAlertScore = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_SCORES)) == 1 ? true : false;
            result.isAlertPeriod = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_PERIODS)) == 1 ? true : false;
        }
        return result;
    }

    /**
     * True when at least one row was removed; the provider reports 0 both when nothing matched and
     * when the delete threw.
     */
    public static boolean removeMatchAlert(Context mContext, long xid) {
        String selection = DBHelper.MATCH_ALERT_ID + " ='" + xid + "'";

        int result = mContext.getContentResolver().delete(
                getUri(mContext, DBHelper.TABLE_MATCH_ALERT), selection, null);

        return (result > 0);
    }

    /**
     * Same query-then-insert-or-update as saveMatchAlert, against the team table and with the same
     * column mapping.
     */
    public static void saveTeamAlert(Context mContext, long xid, boolean cards,
            boolean formations, boolean intermediates, boolean rebounds) {
        ContentValues values = new ContentValues();

        values.put(DBHelper.TEAM_ALERT_ID, xid);
        values.put(DBHelper.TEAM_ALERT_CARDS, cards);
        values.put(DBHelper.TEAM_ALERT_LINEUPS, formations);
        values.put(DBHelper.TEAM_ALERT_PERIODS, intermediates);
        values.put(DBHelper.TEAM_ALERT_SCORES, rebounds);

        String selection = DBHelper.TEAM_ALERT_ID + " = '" + xid + "'";
        Cursor cursor = mContext.getContentResolver().query(
                getUri(mContext, DBHelper.TABLE_TEAM_ALERT), DBHelper.PARAMS_TEAM_ALERTS,
                selection, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            // insert
            mContext.getContentResolver().insert(getUri(mContext, DBHelper.TABLE_TEAM_ALERT),
                    values);
        } else {
            mContext.getContentResolver().update(getUri(mContext, DBHelper.TABLE_TEAM_ALERT),
                    values, selection, null);
        }
    }

    /**
     * Reads the MATCH_ALERT column names, which hold the same strings as the TEAM_ALERT names, so
     * the lookups find the team table's columns.
     */
    public static Alert getTeamAlert(Context mContext, long xid) {
        Alert result = null;

        String selection = DBHelper.TEAM_ALERT_ID + " = '" + xid + "'";
        Cursor cursor = mContext.getContentResolver().query(
                getUri(mContext, DBHelper.TABLE_TEAM_ALERT), DBHelper.PARAMS_TEAM_ALERTS,
                selection, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToNext();

            result = new Alert();
            result.isAlertLineup = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_LINEUPS)) == 1 ? true : false;
            result.isAlertScore = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_SCORES)) == 1 ? true : false;
            result.isAlertPeriod = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.MATCH_ALERT_PERIODS)) == 1 ? true : false;
        }
        return result;
    }

    public static boolean removeTeamAlert(Context mContext, long xid) {
        String selection = DBHelper.TEAM_ALERT_ID + " ='" + xid + "'";

        int result = mContext.getContentResolver().delete(
                getUri(mContext, DBHelper.TABLE_TEAM_ALERT), selection, null);

        return (result > 0);
    }
}
