/*
 * Finds a section by id among the application's top-level sections and their children.
 */
package com.galvimex.andjdm.helpers;

import android.text.TextUtils;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Section;

import java.util.List;

public final class AppHelper {

    public static final String FAVORITES_SECTION_ID = "favorites_id";

    /**
     * Checks the top-level sections in order. For each one it first compares the id, then asks
     * findChild, and returns the first hit, or null when nothing matches. TextUtils.equals treats
     * two nulls as equal, so a null id matches a section whose id is null.
     */
    public static Section getSectionById(String id) {
        List<Section> sections = NetcoApplication.getSections();
        Section child = null;
        for (Section currentSection : sections) {
            if (TextUtils.equals(currentSection.id, id)) {
                child = currentSection;
                break;
            }

            child = currentSection.findChild(id);
            if (child != null) {
                break;
            }
        }
        return child;
    }
}
