/*
 * Marks a news item as a favourite. getRequestBundle wraps the News under "favorite_news". start
 * adds it to the user's favourites through AddUserFavoriteWorker and, only when that worker
 * reports no error, stores both the item and its id in the local cache. The worker issues no
 * request itself, so getUrl and parseJson return null.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.workers.user.AddUserFavoriteWorker;

public class SaveFavoriteNewsWorker extends BaseWorker {

    public static final String BUNDLE_KEY_MESSAGE = "message";
    public static final String BUNDLE_KEY_HAS_ERROR = "has_error";

    public SaveFavoriteNewsWorker(Context context) {
        super(context);
    }

    /**
     * Returns null for a null news item.
     */
    public static Bundle getRequestBundle(News news) {
        if (news != null) {
            Bundle params = new Bundle();
            params.putParcelable("favorite_news", news);
            return params;
        }
        return null;
    }

    @Override
    public final String getUrl(Bundle args) {
        return null;
    }

    @Override
    public final Bundle parseJson(String json, Bundle resultBundle) {
        return null;
    }

    @Override
    public Bundle start(Bundle params) {
        // params must be non-null. If no News is stored under the key, the bundle is returned as
        // it came in.
        News news = params.getParcelable("favorite_news");
        if (news != null) {
            AddUserFavoriteWorker addWorker = new AddUserFavoriteWorker(mContext);
            params.putString("news_id", news.id);
            // params is replaced by the add worker's result, so both the error flag checked next
            // and the returned bundle come from that worker. A missing flag counts as success.
            params = addWorker.start(params);
            if (!params.getBoolean(BUNDLE_KEY_HAS_ERROR, false)) {
                // The cache is written only after the remote add succeeds, so a failed add leaves
                // no local favourite.
                CacheHelper.insertFavoriteNews(mContext, news);
                CacheHelper.insertFavoriteNewsId(mContext, news.id, null);
            }
        }
        return params;
    }

}
