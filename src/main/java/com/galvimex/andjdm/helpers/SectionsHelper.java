/*
 * Answers questions about the client's editorial sections, using the ClientEditorials object that
 * NetcoApplication provides. Every id lookup scans getSections in order and compares ids with
 * TextUtils.equals, which is null-safe, so the first section with a matching id decides the
 * answer. When the editorials are not loaded or no id matches, lookups return false, null, or an
 * empty string, and the color lookup returns black. getClientEditorials is called again for each
 * check and is never stored.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.ClientEditorials;

public final class SectionsHelper {
    private SectionsHelper() {

    }

    private static ClientEditorials getClientEditorials(final Context context) {
        return NetcoApplication.getClientEditorials(context);
    }

    /**
     * Returns an empty string, never null, when there are no editorials or no main news section.
     */
    public static String getMainNewsSectionId(final Context context) {
        if (SectionsHelper.getClientEditorials(context) != null &&
                SectionsHelper.getClientEditorials(context).getMainNewsSection() != null) {
            return SectionsHelper.getClientEditorials(context).getMainNewsSection().getId(context);
        }
        return "";
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. Only null or
     * empty colors fall back to Color.BLACK.
     */
    public static int getMainNewsSectionColor(final Context context) {
        if (SectionsHelper.getClientEditorials(context) != null &&
                SectionsHelper.getClientEditorials(context).getMainNewsSection() != null &&
                !TextUtils.isEmpty(SectionsHelper.getClientEditorials(context).getMainNewsSection().getColor())) {
            return Color.parseColor(SectionsHelper.getClientEditorials(context).getMainNewsSection().getColor());
        }
        return Color.BLACK;
    }

    /**
     * True when any section has this id. A null sectionId matches a section whose id is also null.
     */
    public static boolean isClientEditorial(final Context context,
                                            final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (ClientEditorials.EditorialSection section : SectionsHelper.getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first section with this id, or null when there is none.
     */
    public static ClientEditorials.EditorialSection getEditorialSection(final Context context,
                                                                        final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (ClientEditorials.EditorialSection section : SectionsHelper.getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return section;
                }
            }
        }
        return null;
    }


    /**
     * Only the first section with a matching id is checked; later sections with the same id are
     * never read.
     */
    public static boolean isARSection(final Context context,
                                      final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (ClientEditorials.EditorialSection section : SectionsHelper.getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return section.isAR();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same first-match rule as isARSection, but reads isOpinions.
     */
    public static boolean isOpinionsSection(final Context context,
                                            final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (ClientEditorials.EditorialSection section : SectionsHelper.getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return section.isOpinions();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same first-match rule, but reads isMainNews.
     */
    public static boolean isMainSection(final Context context,
                                        final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (ClientEditorials.EditorialSection section : SectionsHelper.getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return section.isMainNews();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same first-match rule, but reads isNewsWith6Columns.
     */
    public static boolean isNewsWith6Columns(final Context context,
                                             final String sectionId) {
        if (SectionsHelper.getClientEditorials(context) != null) {
            for (final ClientEditorials.EditorialSection section : getClientEditorials(context).getSections()) {
                if (TextUtils.equals(section.getId(context), sectionId)) {
                    return section.isNewsWith6Columns();
                }
            }
        }
        return false;
    }

    public static String getARSectionId(final Context context) {
        // Returns a fixed id; the context argument is not read.
        return "5c5de23d4ec2197e06caeefe";
    }

    /**
     * Returns a fixed color string; nothing here is looked up.
     */
    public static String getARSectionColor() {
        return "#E20031";
    }

    public static void showARHomeSection(final Context context) {
    }
}
