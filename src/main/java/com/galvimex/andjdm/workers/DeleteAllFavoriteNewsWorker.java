/*
 * Clears every cached favorite news item and its stored id, then runs the single-item delete
 * worker once for each id that was cached. The id list is read first, before the bulk deletes, so
 * that each id can still be passed on to the per-item removal.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.db.CacheHelper;

import java.util.List;

public class DeleteAllFavoriteNewsWorker extends BaseWorker {

    public DeleteAllFavoriteNewsWorker(Context context) {
        super(context);
    }

    @Override
    public final Bundle parseJson(String json, Bundle bundle) {
        return null;
    }

    @Override
    public final String getUrl(Bundle bundle) {
        return null;
    }

    /**
     * The request takes no arguments; start never reads the incoming bundle and only returns it.
     */
    public static Bundle getRequestBundle() {
        return null;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // Must run before the two bulk deletes below, since deleteAllFavoriteNewsIds empties the
        // store this list is read from.
        List<String> newsIds = CacheHelper.getFavoriteNewsIds(mContext);

        CacheHelper.deleteAllFavoriteNews(mContext);
        CacheHelper.deleteAllFavoriteNewsIds(mContext);

        // One worker instance is reused for every id; each call gets its own request bundle.
        DeleteFavoriteNewsWorker worker = new DeleteFavoriteNewsWorker(mContext);

        for (String newsId : newsIds) {
            Bundle args = DeleteFavoriteNewsWorker.getRequestBundle(newsId);
            worker.start(args);
        }

        return bundle;
    }
}
