/*
 * Runs the startup loads in one call: init first, then editorial sections, then extras, each in a
 * fresh worker given null params. Their result bundles are discarded, and the caller's bundle is
 * returned unchanged.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.workers.pipeline.GetEditorialSectionsWorker;
import com.galvimex.andjdm.workers.pipeline.GetExtrasWorker;

public class GetStartInfoWorker extends BaseWorker {

    public GetStartInfoWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle params) {
        new GetInitWorker(mContext).start(null);
        new GetEditorialSectionsWorker(mContext).start(null);
        new GetExtrasWorker(mContext).start(null);
        return params;
    }

    /**
     * Returns null here, and parseJson returns null, because start never issues a request of its
     * own.
     */
    @Override
    public String getUrl(Bundle params) {
        return null;
    }

    @Override
    public Bundle parseJson(String json, Bundle resultBundle) {
        return null;
    }

}
