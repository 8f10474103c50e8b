package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.bo.user.Favorite;
import com.galvimex.andjdm.db.CacheHelper;

import java.util.ArrayList;

/**
 * Local-only worker: it has no URL and parses nothing, and start just pushes the given favorites
 * into the cache.
 */
public class CacheUpdateFavoriteNewsIdsWorker extends BaseWorker {

    public CacheUpdateFavoriteNewsIdsWorker(Context context) {
        super(context);
    }

    @Override
    public final String getUrl(Bundle arg0) {
        return null;
    }

    @Override
    public final Bundle parseJson(String json, Bundle bundle) {
        return null;
    }

    /**
     * Gets the bundle to be used in the worker to handle news updates to be added in the cache.
     *
     * @param favorites The favorite list of the current user.
     * @return The bundle to pass to the worker.
     */
    public static Bundle getRequestBundle(ArrayList<Favorite> favorites) {
        // A null list yields a null bundle, which start then treats as a no-op.
        Bundle result = null;
        if (favorites != null) {
            result = new Bundle();
            result.putParcelableArrayList("favorite", favorites);
        }

        return result;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // A null bundle or a bundle without the "favorite" list leaves the cache untouched and is
        // returned as is.
        if (bundle != null) {
            ArrayList<Favorite> favorites = bundle.getParcelableArrayList("favorite");
            if (favorites != null) {
                Log.d("CacheUpdateFavorites", "updateTriggered, count = " + favorites.size());
                CacheHelper.updateFavoriteNewsIds(mContext, favorites);
            }
        }

        return bundle;
    }
}
