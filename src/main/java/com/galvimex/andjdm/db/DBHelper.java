/*
 * Names the SQLite tables, columns and column projections that CacheHelper queries through the
 * content resolver, and holds the CREATE statements for them. SQLiteOpenHelper calls onCreate on a
 * new database and onUpgrade when the stored version is below DATABASEVERSION. The upgrade drops
 * every table and rebuilds, so cached sections, news read flags and favorites are lost on each
 * version change. Some column constants serve several tables: SECTION_ID appears in both SECTIONS
 * and NEWS, and the favorites columns in both favorites tables.
 */
package com.galvimex.andjdm.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    // Database
    private static final int DATABASEVERSION = 16;
    private static final String DATABASENAME = "andjdm.db";
    // Table where info are stored for sections
    public static final String TABLE_SECTIONS = "SECTIONS";
    public static final String SECTION_ID = "section_id";
    public static final String SECTION_COLOR = "section_color";
    public static final String SECTION_NAME = "section_name";
    public static final String SECTION_DFP_PATH = "section_dfp_path";
    public static final String SECTION_RELATIVE_DFP_PATH = "section_relative_dfp_path";
    public static final String SECTION_IS_VISIBLE = "section_is_visible";
    /**
     * CacheHelper.saveSection always writes 1 here and getFavoriteSections filters on "= 1", so
     * every saved section counts as a favorite.
     */
    public static final String SECTION_IS_FAVORITE = "section_is_favorite";
    /**
     * Filled from the list index in updateSections, e.g. the third section gets 2;
     * getFavoriteSections sorts ascending on it to restore that order.
     */
    public static final String SECTION_POSITION = "section_position";
    public static final String SECTION_PATH = "section_path";
    public static final String SECTION_SIZE = "section_size";
    public static final String SECTION_MOZAIC_ICON_URL = "section_mozaic_icon_url";
    public static final String SECTION_TYPE = "section_type";
    public static final String SECTION_INDEX = "section_index";
    public static final String SECTION_PARENT_ID = "section_parent_id";
    // Table where info are stored for news
    public static final String TABLE_NEWS = "NEWS";
    public static final String NEWS_ID = "news_id";
    /**
     * Written as 0 by insertNewsBySection and set to 1 by readNews; getNewsBySection turns any
     * non-zero value into true.
     */
    public static final String NEWS_READ = "news_read";
    // Table where info are stored for authors
    public static final String TABLE_AUTHORS = "AUTHORS";

    public static final String TABLE_FAVORITES = "FAVORITES";
    public static final String FAVORITES_LIST_ID = "_id";
    public static final String FAVORITES_NEWS_ID = "favorites_news_id";
    public static final String FAVORITES_JSON = "favorites_json";
    /**
     * Stored in seconds: insertFavoriteNewsId divides a millisecond string such as "1500000000000"
     * by 1000 to get 1500000000, or uses the current time when the string is empty.
     */
    public static final String FAVORITES_ADDED_TIME = "favorites_added_time";

    /**
     * Keeps only ids and times; isFavorite checks this table, while hasFavoriteNews checks
     * FAVORITES, which also stores the news JSON.
     */
    public static final String TABLE_FAVORITE_IDS = "FAVORITES_IDS";

    // Define the different param that will be needed inside the cursor
    public static final String[] PARAMS_NEWS = {NEWS_ID, SECTION_ID, NEWS_READ};
    public static final String[] PARAMS_SECTIONS = {SECTION_ID, SECTION_COLOR, SECTION_NAME, SECTION_DFP_PATH,
            SECTION_RELATIVE_DFP_PATH, SECTION_IS_VISIBLE,
            SECTION_IS_FAVORITE, SECTION_POSITION, SECTION_PATH, SECTION_SIZE, SECTION_MOZAIC_ICON_URL,
            SECTION_TYPE, SECTION_INDEX, SECTION_PARENT_ID};
    public static final String[] PARAMS_FAVORITES = {FAVORITES_LIST_ID, FAVORITES_JSON};
    public static final String[] PARAMS_FAVORITES_IDS = {FAVORITES_LIST_ID, FAVORITES_NEWS_ID};
    // Tag for logging
    private static final String TAG = DBHelper.class.getSimpleName();

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    // SQL queries
    public static final String CREATE_TABLE_SECTIONS = "CREATE TABLE " + TABLE_SECTIONS + "("
            + SECTION_ID + " VARCHAR(255), "
            + SECTION_COLOR + " INTEGER, "
            + SECTION_NAME + " VARCHAR(255), "
            + SECTION_DFP_PATH + " VARCHAR(255), "
            + SECTION_RELATIVE_DFP_PATH + " VARCHAR(255), "
            + SECTION_IS_VISIBLE + " INTEGER, "
            + SECTION_IS_FAVORITE + " INTEGER, "
            + SECTION_POSITION + " INTEGER, "
            + SECTION_PATH + " VARCHAR(255), "
            + SECTION_SIZE + " INTEGER,"
            + SECTION_MOZAIC_ICON_URL + " VARCHAR(255),"
            + SECTION_TYPE + " VARCHAR(255),"
            + SECTION_INDEX + " INTEGER,"
            + SECTION_PARENT_ID + " VARCHAR(255)"
            + ");";
    public static final String CREATE_TABLE_NEWS = "CREATE TABLE " + TABLE_NEWS + "("
            + NEWS_ID + " VARCHAR(255), "
            + SECTION_ID + " VARCHAR(255), "
            + NEWS_READ + " INTEGER "
            + ");";
    /**
     * The UNIQUE constraint makes SQLite reject a second row for the same news id instead of
     * storing a duplicate.
     */
    public static final String CREATE_TABLE_FAVORITES = "CREATE TABLE " + TABLE_FAVORITES + "("
            + FAVORITES_LIST_ID + " INTEGER PRIMARY KEY,"
            + FAVORITES_NEWS_ID + " VARCHAR(255) UNIQUE, "
            + FAVORITES_JSON + " TEXT,"
            + FAVORITES_ADDED_TIME + " INTEGER"
            + ");";

    public static final String CREATE_TABLE_FAVORITES_IDS = "CREATE TABLE " + TABLE_FAVORITE_IDS + "("
            + FAVORITES_LIST_ID + " INTEGER PRIMARY KEY,"
            + FAVORITES_NEWS_ID + " VARCHAR(255) UNIQUE, "
            + FAVORITES_ADDED_TIME + " INTEGER"
            + ");";

    /**
     * Uses the fixed file name and DATABASEVERSION; the other constructor lets the caller choose
     * name, version, cursor factory and error handler.
     */
    public DBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in order and any exception is only logged, so a failure skips the
        // remaining CREATE statements without reaching the caller.
        try {
            // Create the "SECTIONS" table
            db.execSQL(CREATE_TABLE_SECTIONS);
            // Create the "NEWS" table
            db.execSQL(CREATE_TABLE_NEWS);
            db.execSQL(CREATE_TABLE_FAVORITES);
            db.execSQL(CREATE_TABLE_FAVORITES_IDS);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP TABLE IF EXISTS does not throw for a table that is absent, so databases lacking any
        // of these tables upgrade the same way.
        try {

            db.execSQL(DROP_TABLE + TABLE_SECTIONS);
            db.execSQL(DROP_TABLE + TABLE_NEWS);
            db.execSQL(DROP_TABLE + TABLE_AUTHORS);
            db.execSQL(DROP_TABLE + TABLE_FAVORITES);
            db.execSQL(DROP_TABLE + TABLE_FAVORITE_IDS);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        // Called outside the try, so the rebuild runs even if a drop failed; a table that survived
        // would make its CREATE fail, and that failure is only logged.
        onCreate(db);
    }
}
