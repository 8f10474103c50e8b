/*
 * Gets the section list from the news API with a signed JSON request, or reuses the list
 * NetcoApplication already holds, and returns it in the caller's bundle under "result". start
 * checks the shared list first and hands off to the base class only when that list is empty.
 * parseJson turns a response's "result" array into Section objects and stores a non-empty list
 * back into NetcoApplication. Both paths end in getSectionsBundle, which narrows the list to any
 * ids the caller put under "sections".
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSectionsWorker extends SigningBaseJsonObjectWorker {

    private static final String RESULT = "result";
    private static final String URL = "sections";

    public GetSectionsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultBundle) {
        // A null response gives a null bundle. A response with no "result" array still gives a
        // bundle, with an empty list in it.
        if (json != null) {
            final JSONArray sectionsJson = json.optJSONArray(RESULT);
            final ArrayList<Section> sections = new ArrayList<Section>();

            Init init = NetcoApplication.getInit(mContext);

            if (sectionsJson != null) {
                for (int i = 0; i < sectionsJson.length(); i++) {
                    sections.add(new Section(init, mContext, sectionsJson.optJSONObject(i)));
                }

                // An empty parse never replaces the shared list, so start keeps sending requests
                // until a non-empty list has been stored.
                if (!sections.isEmpty()) {
                    NetcoApplication.setSections(sections);
                }
            }

            return getSectionsBundle(sections, resultBundle);
        }
        return null;
    }

    /**
     * For each requested id, in request order, it scans every top-level section and adds a new
     * Section built from the one whose id matches, or from the child that findChild returns. If
     * either list is null or no ids are given, allSections itself is returned unfiltered. Example:
     * ids ["a","b"], where "b" is a child of top-level "x", give new Sections for "a" and for
     * child "b". An id that matches nothing adds nothing, and a repeated id adds entries again.
     */
    private ArrayList<Section> filterSections(List<String> sections, ArrayList<Section> allSections) {
        ArrayList<Section> result = new ArrayList<Section>();

        if (allSections == null || sections == null || sections.isEmpty()) {
            return allSections;
        }

        for (String id : sections) {
            for (Section section: allSections) {
                if (TextUtils.equals(section.id, id)) {
                    result.add(new Section(section));
                } else {
                    Section child = section.findChild(id);
                    if (child != null) {
                        result.add(new Section(child));
                    }
                }
            }
        }
        // remove recursive childs
        for (Section filtered: result) {
            filtered.removeChilds();
        }

        return result;
    }

    /**
     * Copies into a new ArrayList because filterSections takes an ArrayList and may return it as
     * it is. params must be non-null because it is both read and written, and its "result" entry
     * is overwritten.
     */
    private Bundle getSectionsBundle(List<Section> sections, Bundle params) {
        ArrayList<Section> result = new ArrayList<Section>();
        for (Section section: sections) {
            result.add(section);
        }

        ArrayList<Section> filtered = filterSections(params.getStringArrayList("sections"), result);

        params.putParcelableArrayList(RESULT, filtered);
        return params;
    }

    /**
     * When the sections are already loaded, the cached list is filtered with the caller's
     * "sections" ids and no request is made.
     */
    @Override
    public Bundle start(Bundle params) {
        // we should avoid to send a new request on api if we have already sections loaded
        if (!NetcoApplication.getSections().isEmpty()) {
            // we will need to filter results also
            return getSectionsBundle(NetcoApplication.getSections(), params);

        } else {
            return super.start(params);
        }
    }

    @Override
    public String getBaseUrl(Bundle params) {
        // The endpoint is appended to news_base_url from the init data, so getInit must return a
        // loaded Init.
        return NetcoApplication.getInit(mContext).news_base_url + URL;
    }

    @Override
    public String getSecretKey(Bundle params) {
        return AppSettings.getSecretKey(mContext);
    }

}
