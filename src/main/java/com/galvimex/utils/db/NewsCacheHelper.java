package com.galvimex.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class NewsCacheHelper {

    /**
     * Return true if news previously read, and false if not
     *
     * @param url URL address of the news
     * @return true or false
     */
    public static boolean isAlreadyReadNews(Context ctx, String url, Uri newsUri) {
        // The URL is passed as a bound argument, so quotes in it cannot break the selection; a
        // null url becomes the text "null".
        Cursor cursor = ctx.getContentResolver().query(newsUri, DBHelperNews.PARAMS_NEWS, DBHelperNews.NEWS_URL + " = ?", new String[]{String.valueOf(url)}, null);
        // Any matching row counts as read, whatever NEWS_IS_READ holds, so duplicates from
        // repeated marking do no harm.
        boolean isAlreadyRead = cursor.getCount() != 0;
        cursor.close();
        return isAlreadyRead;
    }

    /**
     * Marks the news with the given URL as read
     *
     * @param url URL address of the news
     */
    public static void setNewsRead(Context ctx, String url, Uri newsUri) {
        ContentValues values = new ContentValues();
        values.put(DBHelperNews.NEWS_URL, url);
        values.put(DBHelperNews.NEWS_IS_READ, 1);
        // Every call inserts a new row, so marking the same URL twice stores two rows.
        ctx.getContentResolver().insert(newsUri, values);
    }
}
