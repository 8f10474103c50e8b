/*
 * Exposes the app's SQLite tables through a content provider: the last path segment of a URI names
 * a table, matched to an entry of TABLES, and insert, query, update and delete run on that table
 * through DBHelper. The URI matcher is static and built once from TABLES in declaration order, so
 * a table's match code is its ordinal. Write methods notify the resolver with the URI they
 * touched, and query cursors watch their request URI. Failures inside the four data operations are
 * logged and returned as 0 or null.
 */
package com.galvimex.andjdm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DatabaseProvider extends ContentProvider {
    public static final String CONTENT = "content://";
    public static final String SLASH = "/";
    private static final String TAG = DatabaseProvider.class.getSimpleName();
    /**
     * Appended to the package name, so a package "a.b" gets the authority
     * "a.b.db.DatabaseProvider".
     */
    private static final String AUTHORITY = ".db.DatabaseProvider";
    private DBHelper dbHelper;
    /**
     * Shared by all instances; the code it returns for a URI is used directly as an index into
     * TABLES.values().
     */
    private static UriMatcher sUriMatcher;

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            int delCount = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // An unknown URI matches as NO_MATCH (-1), and indexing with it throws; the catch
            // below logs the error and the call returns 0.
            TABLES table = TABLES.values()[sUriMatcher.match(uri)];
            delCount = db.delete(table.table, selection, selectionArgs);

            getContext().getContentResolver().notifyChange(uri, null);
            return delCount;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the bare table name. Unlike the four data operations it has no try block, so an
        // unmatched URI throws to the caller.
        return TABLES.values()[sUriMatcher.match(uri)].table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        try {
            ContentValues valuesCopy = values != null ? new ContentValues(
                    values)
                    : new ContentValues();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            TABLES table = TABLES.values()[sUriMatcher.match(uri)];
            // replace() either inserts the row or deletes any row that conflicts on a unique or
            // primary key and then inserts. It returns -1 on failure, so _uri stays null and no
            // notification is sent.
            long rowId = db.replace(table.table, null, valuesCopy);

            if (rowId > 0) {
                _uri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(_uri, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return _uri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            for (int i = 0; i < TABLES.values().length; i++) {
                TABLES t = TABLES.values()[i];
                sUriMatcher.addURI(getAuthority(getContext()), t.table, i);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            TABLES table = TABLES.values()[sUriMatcher.match(uri)];
            qb.setTables(table.table);

            c = qb.query(dbHelper.getReadableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
            // Ties the cursor to the request URI, so the notifyChange calls in the write methods
            // reach whoever holds it.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        try {
            int updCount = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            TABLES table = TABLES.values()[sUriMatcher.match(uri)];
            updCount = db
                    .update(table.table, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return updCount;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public enum TABLES {
        AUTHORS("AUTHORS"),
        SECTIONS("SECTIONS"),
        NEWS("NEWS"),
        FAVORITES("FAVORITES"),
        /**
         * The enum name and the table name differ here: both the URI path and the table are
         * FAVORITES_IDS.
         */
        FAVORITE_IDS("FAVORITES_IDS");

        private String table;

        TABLES(String table) {
            this.table = table;
        }
    }

}
