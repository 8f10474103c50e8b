package com.galvimex.andjdm.db;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.bo.user.Favorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers over the content provider tables declared in DBHelper; every call goes through
 * the ContentResolver.
 */
public final class CacheHelper {

    private CacheHelper() {
    }

    /**
     * Build the content uri of a table.
     *
     * @param context
     * @param table
     * @return
     */
    public static Uri getUri(Context context, String table) {
        String authority = DatabaseProvider.getAuthority(context);
        return Uri.parse("content://" + authority + "/" + table);
    }

    /**
     * Quote a value as an SQL string literal.
     */
    private static String quote(String value) {
        // String.valueOf turns a null id into the text "null", so a null id matches a row whose id
        // is literally "null", never SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Retrieve{@link Section} from the cache.
     *
     * @param context The context.
     * @return The list of {@link Section}.
     */
    public static ArrayList<Section> getFavoriteSections(final Context context) {
        // Create the empty tasks list
        ArrayList<Section> sections = new ArrayList<Section>();
        // Retrieve a cursor on all the sections (filter on the section_is_favorite
        // column)
        Cursor cursor = context.getContentResolver().query(
                getUri(context, DBHelper.TABLE_SECTIONS), DBHelper.PARAMS_SECTIONS,
                DBHelper.SECTION_IS_FAVORITE + " = 1", null, DBHelper.SECTION_POSITION + " ASC");

        // An empty or null cursor yields an empty list, never null.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            // Browse the cursor
            while (cursor.moveToNext()) {
                sections.add(new Section(cursor));
            }
        }
        // Eventually close the cursor at the end
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }
        return sections;
    }

    public static void updateSections(final Context context, ArrayList<Section> listOfSections) {
        // The table is always cleared first, so a null or empty list leaves no sections stored.
        clearSections(context);
        if ((listOfSections == null) || (listOfSections.size() == 0)) {
            return;
        }
        for (int i = 0; i < listOfSections.size(); i++) {
            Section section = listOfSections.get(i);
            // Menu position is overwritten with the list index, so saved order follows list order:
            // the first section gets 0.
            section.menu_position = i;
            saveSection(context, section);
        }
    }

    public static void saveSection(final Context context, Section section) {

        if (section == null) {
            return;
        }

        // Create ContentValues to insert in the SECTIONS table
        ContentValues values = new ContentValues();
        // Insert section name, id and color
        values.put(DBHelper.SECTION_ID, section.id);
        values.put(DBHelper.SECTION_COLOR, section.getColor());
        values.put(DBHelper.SECTION_NAME, section.name);
        values.put(DBHelper.SECTION_DFP_PATH, section.dfp_path);
        values.put(DBHelper.SECTION_IS_VISIBLE, section.is_visible_on_mobile ? 1 : 0);
        // Every section saved here is flagged favorite, which is the filter getFavoriteSections
        // uses.
        values.put(DBHelper.SECTION_IS_FAVORITE, 1);
        values.put(DBHelper.SECTION_POSITION, section.menu_position);
        values.put(DBHelper.SECTION_PATH, section.path);
        values.put(DBHelper.SECTION_SIZE, section.getSize(context));
        values.put(DBHelper.SECTION_MOZAIC_ICON_URL, section.sectionMozaicIconUrl);

        String where = DBHelper.SECTION_ID + " = " + quote(section.id);

        // Query the table looking for the current section
        Cursor cursor = context.getContentResolver().query(
                getUri(context, DBHelper.TABLE_SECTIONS), DBHelper.PARAMS_SECTIONS,
                where, null, null);
        // Manual upsert: SECTIONS has no unique key, so this lookup is what keeps one row per
        // section id. A null cursor is treated as "not found" and inserts.
        if ((cursor == null) || (cursor.getCount() == 0)) {
            context.getContentResolver().insert(getUri(context, DBHelper.TABLE_SECTIONS), values);
        } else {
            context.getContentResolver().update(getUri(context, DBHelper.TABLE_SECTIONS), values, where, null);
        }
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Clear all saved sections
     */
    public static void clearSections(final Context context) {
        context.getContentResolver().delete(
                getUri(context, DBHelper.TABLE_SECTIONS), null, null);
    }

    /**
     * Save the Id of a {@link News} and it's associated {@link Section Id}. This method is used to know what {@link News} are associated to which {@link Section}
     *
     * @param context The current context.
     * @param news The {@link News} to be saved.
     * @param sectionId The section id for this {@link News}.
     */
    public static void insertNewsBySection(final Context context, News news, String sectionId) {
        // An object allowing to pass name/value pairs to the ContentResolver
        ContentValues values = new ContentValues();
        // Insert news id
        values.put(DBHelper.NEWS_ID, news.id);
        // Insert section id
        values.put(DBHelper.SECTION_ID, sectionId);
        // Insert the "READ" flag: at insert it is always 0
        values.put(DBHelper.NEWS_READ, 0);

        // Retrieve the provider by it's uri
        context.getContentResolver().insert(getUri(context, DBHelper.TABLE_NEWS), values);
    }

    /**
     * Retrieve the {@link News} that have this {@link Section} id.
     *
     * @param context The current context.
     * @param id The {@link Section} id to be found.
     * @return The read flag of each {@link News} with this {@link Section} id, by news id.
     */
    public static HashMap<String, Boolean> getNewsBySection(final Context context, String id) {

        // Prepare the where
        String where = DBHelper.SECTION_ID + " = " + quote(id);
        // Retrieve the provider by it's uri
        Cursor cursor = context.getContentResolver().query(
                getUri(context, DBHelper.TABLE_NEWS), DBHelper.PARAMS_NEWS,
                where, null, null);
        // Create the empty list
        HashMap<String, Boolean> hashMapNews = new HashMap<String, Boolean>();

        // Duplicate news ids in the table collapse to one map entry; the last row read wins.
        if (cursor != null) {
            // Parse the cursor and fill the empty list
            while (cursor.moveToNext()) {

                Boolean news_read = cursor.getInt(cursor.getColumnIndex(DBHelper.NEWS_READ)) != 0;
                String news_id = cursor.getString(cursor.getColumnIndex(DBHelper.NEWS_ID));
                hashMapNews.put(news_id, news_read);
            }
            cursor.close();
        }

        // Return the news list
        return hashMapNews;
    }

    /**
     * Delete the {@link News} from the cache.
     *
     * @param context The context.
     * @param id The {@link News} id.
     */
    public static void deleteNews(final Context context, String id) {

        // Prepare the where
        String where = DBHelper.NEWS_ID + " = " + quote(id);
        // Delete the News
        context.getContentResolver().delete(getUri(context, DBHelper.TABLE_NEWS), where, null);
    }

    /**
     * Set the {@link News} as "read" in the cache.
     *
     * @param context The context.
     * @param id The {@link News} id.
     */
    public static void readNews(final Context context, String id) {
        // The update runs asynchronously, so a read of the flag straight after this call may still
        // see 0.
        Log.d("DEBUG===", "readNews : " + id);
        AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(
                context.getContentResolver()) {
        };
        // Prepare the where
        String where = DBHelper.NEWS_ID + " = " + quote(id);
        // Prepare the ContentValues
        ContentValues values = new ContentValues();
        values.put(DBHelper.NEWS_READ, 1);
        // Start the update
        mAsyncQueryHandler.startUpdate(0, null, getUri(context, DBHelper.TABLE_NEWS),
                values, where, null);
    }

    /**
     * FAVORITES has a UNIQUE news id, so inserting an existing id fails the constraint rather than
     * adding a second row.
     */
    public static void insertFavoriteNews(final Context context, News news) {
        // An object allowing to pass name/value pairs to the ContentResolver
        ContentValues values = new ContentValues();

        // Insert news id
        values.put(DBHelper.FAVORITES_NEWS_ID, news.id);
        // Insert json version of the news object
        values.put(DBHelper.FAVORITES_JSON, news.toJson().toString());

        // Retrieve the provider by it's uri
        context.getContentResolver().insert(getUri(context, DBHelper.TABLE_FAVORITES), values);
    }

    /**
     * Removes the row from both FAVORITES and FAVORITES_IDS, keeping the two tables in step.
     */
    public static void deleteFavoriteNews(final Context context, String id) {
        // Prepare the where
        String where = DBHelper.FAVORITES_NEWS_ID + " = " + quote(id);
        // Delete the favorite news
        context.getContentResolver().delete(getUri(context, DBHelper.TABLE_FAVORITES), where, null);
        deleteFavoriteNewsId(context, id);
    }

    /**
     * Checks the FAVORITES table holding full JSON; isFavorite checks the id-only table instead,
     * and the two can differ.
     */
    public static boolean hasFavoriteNews(final Context context, String id) {
        // Prepare the where
        String where = DBHelper.FAVORITES_NEWS_ID + " = " + quote(id);

        // Query the provider
        Cursor cursor = context.getContentResolver()
                .query(getUri(context, DBHelper.TABLE_FAVORITES), DBHelper.PARAMS_FAVORITES, where, null, null);
        boolean exists = ((cursor != null) && (cursor.getCount() > 0));
        // Always close the cursor at the end
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Looks in FAVORITES_IDS, the table refreshed from the server list by updateFavoriteNewsIds.
     */
    public static boolean isFavorite(final Context context, String id) {
        // Prepare the where
        String where = DBHelper.FAVORITES_NEWS_ID + " = " + quote(id);

        // Query the provider
        Cursor cursor = context.getContentResolver()
                .query(getUri(context, DBHelper.TABLE_FAVORITE_IDS), DBHelper.PARAMS_FAVORITES_IDS, where, null, null);
        boolean exists = ((cursor != null) && (cursor.getCount() > 0));
        // Always close the cursor at the end
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Clears only FAVORITES; FAVORITES_IDS is left untouched.
     */
    public static void deleteAllFavoriteNews(final Context context) {
        // Delete all favorite news
        context.getContentResolver().delete(getUri(context, DBHelper.TABLE_FAVORITES), null, null);
    }

    public static void insertFavoriteNewsId(Context context, String id, String timeStamp) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.FAVORITES_NEWS_ID, id);
        // The timestamp is taken as milliseconds and stored in seconds, e.g. "1500000000000"
        // becomes 1500000000. A non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(timeStamp)) {
            values.put(DBHelper.FAVORITES_ADDED_TIME, Long.valueOf(timeStamp) / 1000);
        } else {
            values.put(DBHelper.FAVORITES_ADDED_TIME, System.currentTimeMillis() / 1000);
        }

        context.getContentResolver().insert(getUri(context, DBHelper.TABLE_FAVORITE_IDS), values);
    }

    public static void deleteFavoriteNewsId(Context context, String id) {
        String where = DBHelper.FAVORITES_NEWS_ID + " = " + quote(id);
        context.getContentResolver().delete(getUri(context, DBHelper.TABLE_FAVORITE_IDS), where, null);
    }

    public static void deleteAllFavoriteNewsIds(Context context) {
        context.getContentResolver().delete(getUri(context, DBHelper.TABLE_FAVORITE_IDS), null, null);
    }

    /**
     * Replaces the whole id table. A null list throws after the delete has already run, leaving
     * the table empty.
     */
    public static void updateFavoriteNewsIds(Context context, List<Favorite> favorites) {
        deleteAllFavoriteNewsIds(context);

        for (Favorite favorite : favorites) {
            insertFavoriteNewsId(context, favorite.getNewsId(), favorite.getTimeStamp());
        }
    }

    public static List<String> getFavoriteNewsIds(Context context) {
        List<String> result = new ArrayList<String>();

        Cursor cursor = context.getContentResolver()
                .query(getUri(context, DBHelper.TABLE_FAVORITE_IDS), DBHelper.PARAMS_FAVORITES_IDS, null, null, null);

        // Rows come back in provider default order, and an empty table gives an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(DBHelper.FAVORITES_NEWS_ID)));
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }
}
