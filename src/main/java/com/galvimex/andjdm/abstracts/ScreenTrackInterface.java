/*
 * Lets a screen report itself for tracking; NewsDetailsActivity calls it whenever a page is
 * selected.
 */
package com.galvimex.andjdm.abstracts;

import android.content.Context;

public interface ScreenTrackInterface {
    void trackScreen(Context context);
}
