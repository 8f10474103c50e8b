/*
 * Returns the favorite sections stored in the local cache under "result", with no network call.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.db.CacheHelper;

public class GetFavoriteSectionsWorker extends BaseWorker {

    public GetFavoriteSectionsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle args) {
        // Writes into the caller's bundle, so args must not be null.
        args.putParcelableArrayList("result", CacheHelper.getFavoriteSections(mContext));
        return args;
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
