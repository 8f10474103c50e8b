/*
 * Defines the SQLite schema for the two alert tables and creates it on first open. Both tables
 * have the same five columns, an id plus four integer flag columns, and no primary key or unique
 * constraint, so keeping one row per id is left to callers. The PARAMS arrays list the columns in
 * table order for use as query projections.
 */
package com.galvimex.andpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "bo.db";
    /**
     * Raising this number makes the next open call onUpgrade, which discards all stored alerts.
     */
    private static final int DATABASEVERSION = 3;

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    public static final String TABLE_MATCH_ALERT = "MatchAlerts";
    public static final String TABLE_TEAM_ALERT = "TeamAlerts";

    public static final String MATCH_ALERT_ID = "id";
    public static final String MATCH_ALERT_PERIODS = "periods";
    public static final String MATCH_ALERT_SCORES = "scores";
    public static final String MATCH_ALERT_LINEUPS = "lineups";
    public static final String MATCH_ALERT_CARDS = "cards";

    public static final String TEAM_ALERT_ID = "id";
    public static final String TEAM_ALERT_PERIODS = "periods";
    public static final String TEAM_ALERT_SCORES = "scores";
    public static final String TEAM_ALERT_LINEUPS = "lineups";
    public static final String TEAM_ALERT_CARDS = "cards";

    public static final String CREATETABLE_MATCH_ALERTS = "CREATE TABLE " + TABLE_MATCH_ALERT
            + "(" + MATCH_ALERT_ID + " BIGINT, " + MATCH_ALERT_PERIODS + " INTEGER, "
            + MATCH_ALERT_SCORES + " INTEGER, " + MATCH_ALERT_LINEUPS + " INTEGER, "
            + MATCH_ALERT_CARDS + " INTEGER);";

    public static final String CREATETABLE_TEAM_ALERTS = "CREATE TABLE " + TABLE_TEAM_ALERT + "("
            + TEAM_ALERT_ID + " BIGINT, " + TEAM_ALERT_PERIODS + " INTEGER, " + TEAM_ALERT_SCORES
            + " INTEGER, " + TEAM_ALERT_LINEUPS + " INTEGER, " + TEAM_ALERT_CARDS + " INTEGER);";

    public static final String[] PARAMS_MATCH_ALERTS = {
            MATCH_ALERT_ID,
            MATCH_ALERT_PERIODS,
            MATCH_ALERT_SCORES,
            MATCH_ALERT_LINEUPS,
            MATCH_ALERT_CARDS,
    };

    public static final String[] PARAMS_TEAM_ALERTS = {
            TEAM_ALERT_ID,
            TEAM_ALERT_PERIODS,
            TEAM_ALERT_SCORES,
            TEAM_ALERT_LINEUPS,
            TEAM_ALERT_CARDS,
    };

    public DBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors from either statement are swallowed, and if the first one throws the second is
        // skipped.
        try {
            db.execSQL(CREATETABLE_MATCH_ALERTS);
            db.execSQL(CREATETABLE_TEAM_ALERTS);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(DROP_TABLE + TABLE_MATCH_ALERT);
            db.execSQL(DROP_TABLE + TABLE_TEAM_ALERT);
        } catch (Exception e) {
        }
        // Called outside the try, so the tables are recreated even when a drop throws.
        onCreate(db);
    }
}
