/*
 * Holds the schema of a two-column table of news URLs and read flags, and creates it on a given
 * SQLite database or, on upgrade, drops and recreates it.
 */
package com.galvimex.utils.db;

import android.database.sqlite.SQLiteDatabase;

public class DBHelperNews {

    /**
     * Database table
     */
    public static final String TABLE_NEWS = "NetcoUtilsNews";
    /**
     * Database creation SQL statement
     */
    public static final String CREATETABLE_NEWS = "CREATE TABLE " + TABLE_NEWS
            + "(NEWS_URL VARCHAR(255), NEWS_IS_READ INTEGER);";
    public static final String NEWS_URL = "NEWS_URL";
    public static final String NEWS_IS_READ = "NEWS_IS_READ";
    /**
     * Projection listing both columns in table order.
     */
    public static final String[] PARAMS_NEWS = {NEWS_URL, NEWS_IS_READ};
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    public static void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(CREATETABLE_NEWS);
        } catch (Exception e) {
        }
    }

    /**
     * Any version change discards every stored row, whatever the old and new versions are.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL(DROP_TABLE + TABLE_NEWS);
        } catch (Exception e) {
        }
        // Runs even when the drop threw, so the table is recreated either way.
        DBHelperNews.onCreate(database);
    }

}
