/*
 * Builds the request URL for the first page of up to six priority-A stories of one section, taken
 * from "section_id", and inherits everything else from GetSectionNewsWorker.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.NetcoApplication;

import java.util.Locale;

public class GetSixColumnsWorker extends GetSectionNewsWorker {

    private static final String URL_FORMAT = "stories/sections/%s/priorities/priorityA?page=%d&size=%d";

    public GetSixColumnsWorker(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl(Bundle params) {
        String sectionId = params.getString("section_id");
        // Locale.ENGLISH keeps the %d digits ASCII. For example, section_id "abc" gives
        // "stories/sections/abc/priorities/priorityA?page=0&size=6".
        String url = String.format(Locale.ENGLISH, URL_FORMAT, sectionId, 0, 6);
        return NetcoApplication.getInit(mContext).news_base_url + url;
    }

}
