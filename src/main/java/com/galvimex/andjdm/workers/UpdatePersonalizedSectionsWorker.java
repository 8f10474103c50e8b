/*
 * Stores the user's chosen sections locally. When synchronization is enabled, or the user's API
 * sections are reported empty, it also rebuilds the server-side list. getRequestBundle copies any
 * List into an ArrayList under "favorite" because putParcelableArrayList needs an ArrayList. start
 * writes the cache first, then deletes all user sections on the server, then adds each section
 * back one call at a time, in list order.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.workers.user.AddUserSectionWorker;
import com.galvimex.andjdm.workers.user.DeleteAllUserSectionsWorker;

import java.util.ArrayList;
import java.util.List;

public class UpdatePersonalizedSectionsWorker extends BaseWorker {

    public UpdatePersonalizedSectionsWorker(Context context) {
        super(context);
    }

    public static Bundle getRequestBundle(List<Section> sections) {
        if (sections != null) {
            Bundle params = new Bundle();
            ArrayList<Section> favoriteSections = new ArrayList<Section>();
            favoriteSections.addAll(sections);
            params.putParcelableArrayList("favorite", favoriteSections);
            return params;
        }
        return null;
    }

    @Override
    public String getUrl(Bundle args) {
        return null;
    }

    @Override
    public Bundle parseJson(String json, Bundle resultBundle) {
        return null;
    }

    @Override
    public Bundle start(Bundle params) {
        // Unlike SaveFavoriteSectionsWorker.start, this one reads params without a null check, so
        // the bundle must be non-null.
        ArrayList<Section> favoriteSections = params.getParcelableArrayList("favorite");
        if (favoriteSections != null) {
            CacheHelper.updateSections(mContext, favoriteSections);

            if (SharedPreferencesHelper.isSynchronizationEnabled(mContext) ||
                    SharedPreferencesHelper.isUserApiSectionsEmpty(mContext)) {
                // The delete-all runs before the adds so that the server list is rebuilt from
                // empty. Neither the delete nor the add results are checked.
                new DeleteAllUserSectionsWorker(mContext).start(params);
                for (Section section : favoriteSections) {
                    new AddUserSectionWorker(mContext).start(AddUserSectionWorker.getRequestBundle(section.id));
                }
            }
        }
        return params;
    }

}
