/*
 * Saves a chosen list of sections into the local cache. getRequestBundle puts the list under
 * "favorite", and start passes it to CacheHelper.updateSections. Nothing is sent to a server, so
 * getUrl and parseJson return null and are final.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.db.CacheHelper;

import java.util.ArrayList;

public class SaveFavoriteSectionsWorker extends BaseWorker {

    public SaveFavoriteSectionsWorker(Context context) {
        super(context);
    }

    public static Bundle getRequestBundle(ArrayList<Section> sections) {
        if (sections != null) {
            Bundle params = new Bundle();
            params.putParcelableArrayList("favorite", sections);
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
        // A null bundle, or one without a "favorite" list, is returned unchanged and nothing is
        // written.
        if (params != null) {
            ArrayList<Section> favoriteSections = params.getParcelableArrayList("favorite");
            if (favoriteSections != null) {
                CacheHelper.updateSections(mContext, favoriteSections);
            }
        }
        return params;
    }

}
