/*
 * Returns asset paths for the bundled fonts: Open Sans is the default and Droid Serif is used for
 * news details. The Context argument is not read.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;

public class FontHelper {

    public static final String FONT_ASSET_PATH_OPEN_SANS = "fonts/OpenSans-Regular.ttf";
    public static final String FONT_ASSET_PATH_DROID_SERIF = "fonts/Droid Serif.ttf";

    private FontHelper() {
        // noop
    }
    
    public static String getDefaultFontAssetPath(final Context context) {
        return FONT_ASSET_PATH_OPEN_SANS;
    }

    public static String getNewsDetailsFontAssetPath(final Context context) {
        return FONT_ASSET_PATH_DROID_SERIF;
    }

}
