/*
 * Exposes the two alert tables through a ContentProvider whose authority is the app package name
 * plus a fixed suffix. onCreate registers one URI path per TABLES constant and uses the constant's
 * ordinal as the match code. Every operation turns the matched code back into a table name through
 * TABLES.values(). Writes notify observers of the affected URI, and queries register their cursor
 * for the request URI. Failures inside the operations are caught and returned as 0 or null, so
 * they do not reach the resolver as exceptions.
 */
package com.galvimex.andpush.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {

    private static final String AUTHORITY = ".db.DatabaseProvider";
    public static final String SLASH = "/";
    public static final String CONTENT = "content://";

    /**
     * Set in onCreate; every operation depends on onCreate having run first.
     */
    private DBHelper dbHelper;

    /**
     * Static and built only once, so all provider instances in the process share it, with the
     * authority of the first one whose onCreate ran.
     */
    private static UriMatcher sUriMatcher;

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // An unmatched URI gives -1 from the matcher, and the array lookup then throws; the
            // catch turns that into a return of 0.
            String table = DatabaseProvider.TABLES.values()[sUriMatcher.match(uri)].table;
            int ret = database.delete(table, where, whereArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the bare table name; this lookup has no catch, so an unmatched URI throws to the
        // caller.
        return DatabaseProvider.TABLES.values()[sUriMatcher.match(uri)].table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            ContentValues finalValues;
            if (values != null) {
                // Works on a copy of the caller's values; a null argument becomes an empty set.
                finalValues = new ContentValues(values);
            } else {
                finalValues = new ContentValues();
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String table = DatabaseProvider.TABLES.values()[sUriMatcher.match(uri)].table;
            // replace deletes a conflicting row before inserting, but these tables declare no
            // constraints, so in effect it inserts and returns the new rowid, or -1 on error.
            long rowId = database.replace(table, null, finalValues);

            // A rowid of -1 or 0 falls through to null, which callers see as a failed insert.
            if (rowId > 0) {
                // The returned URI ends in the new rowid, for example .../MatchAlerts/7, and
                // observers are notified on that URI, not the bare table URI.
                Uri ret = ContentUris.withAppendedId(
                        Uri.parse(DatabaseProvider.CONTENT + getAuthority(getContext())
                                + DatabaseProvider.SLASH + table), rowId);
                getContext().getContentResolver().notifyChange(ret, null);
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());

        // Code i must equal the ordinal of TABLES constant i, or the lookups in the other methods
        // would pick the wrong table.
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            for (int i = 0; i < DatabaseProvider.TABLES.values().length; i++) {
                DatabaseProvider.TABLES table = DatabaseProvider.TABLES.values()[i];
                sUriMatcher.addURI(getAuthority(getContext()), table.table, i);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder
                    .setTables(DatabaseProvider.TABLES.values()[sUriMatcher.match(uri)].table);
            Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection,
                    selection, selectionArgs, null, null, sortOrder);

            // Ties the cursor to this URI so that notifyChange calls from the write methods reach
            // its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = DatabaseProvider.TABLES.values()[sUriMatcher.match(uri)].table;

            // A null selection updates every row in the table.
            int count = db.update(table, values, selection, selectionArgs);

            getContext().getContentResolver().notifyChange(uri, null);

            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The ordinal of each constant is its UriMatcher code, so declaration order fixes which code
     * maps to which table.
     */
    public enum TABLES {
        TEAM_ALERTS(DBHelper.TABLE_TEAM_ALERT),
        MATCH_ALERTS(DBHelper.TABLE_MATCH_ALERT);

        public String table;

        TABLES(String table) {
            this.table = table;
        }
    }

}
