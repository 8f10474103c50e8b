/*
 * Removes one favorite news item from both local caches, then passes the same request to
 * DeleteUserFavoriteWorker. The id is sent on under the key that worker reads.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.workers.user.DeleteUserFavoriteWorker;

public class DeleteFavoriteNewsWorker extends BaseWorker {

    public DeleteFavoriteNewsWorker(Context context) {
        super(context);
    }

    /**
     * A null id gives a null bundle rather than an empty one.
     */
    public static Bundle getRequestBundle(String newsId) {
        Bundle requestBundle = null;

        if (newsId != null) {
            requestBundle = new Bundle();
            requestBundle.putString("favorite_news", newsId);
        }

        return requestBundle;
    }

    @Override
    public final String getUrl(Bundle bundle) {
        return null;
    }

    @Override
    public final Bundle parseJson(String json, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // When the key is absent nothing is deleted, and the bundle comes back unchanged.
        String newsId = bundle.getString("favorite_news");

        if (newsId != null) {
            CacheHelper.deleteFavoriteNews(mContext, newsId);
            CacheHelper.deleteFavoriteNewsId(mContext, newsId);

            // The incoming bundle is changed in place: the id is copied to "news_id" and the same
            // bundle is handed to DeleteUserFavoriteWorker, then returned to the caller.
            bundle.putString("news_id", newsId);
            new DeleteUserFavoriteWorker(mContext).start(bundle);
        }

        return bundle;
    }
}
