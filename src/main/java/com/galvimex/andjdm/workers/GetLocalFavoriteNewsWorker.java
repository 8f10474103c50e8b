/*
 * Reads the locally stored favorite news from the FAVORITES content URI, newest added first. Each
 * row's stored JSON is rebuilt into a News object, and the list is returned under "result". Every
 * item uses the main news section color and the init's ad root path, not its own section's values.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.db.DBHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalFavoriteNewsWorker extends BaseWorker {

    public GetLocalFavoriteNewsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle bundle) {
        ArrayList<News> result = new ArrayList<News>();
        Uri uri = CacheHelper.getUri(mContext, "FAVORITES");
        // Ordering by added time descending puts the most recently saved favorite first in the
        // result.
        Cursor cursor = mContext.getContentResolver().query(uri, DBHelper.PARAMS_FAVORITES, null, null, "favorites_added_time DESC");
        Init init = NetcoApplication.getInit(mContext);
        if (cursor != null) {
            // With no rows, or a null cursor, the result is an empty list rather than a missing
            // key.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        int index = cursor
                                .getColumnIndex("favorites_json");
                        // A row whose stored JSON fails to parse is skipped silently, and the
                        // remaining rows are still read.
                        JSONObject jsonNews = new JSONObject(cursor.getString(index));
                        News news = new News(mContext, jsonNews, SectionsHelper.getMainNewsSectionColor(mContext),
                                init.dfpRootPath);
                        result.add(news);
                    } catch (JSONException ignore) {
                    }
                }
            }
            // Closed only after all rows have been read.
            cursor.close();
        }

        bundle.putParcelableArrayList("result", result);
        return bundle;
    }

    @Override
    public String getUrl(Bundle args) {
        return null;
    }

    @Override
    public Bundle parseJson(String json, Bundle args) {
        return null;
    }
}
