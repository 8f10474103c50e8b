package com.galvimex.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * SystemUI helper implementation for Ice Cream Sandwich devices.
 */
class SystemUiHelperImplICS extends SystemUiHelperImplHC {

    SystemUiHelperImplICS(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    /**
     * Flags whose presence tells whether the system UI is currently hidden for the chosen level.
     */
    @Override
    protected int createTestFlags() {
        // From level 2 on, the navigation is hidden as well
        if (mLevel >= 2) {
            // At level 2 and up, hidden navigation is the sign that the UI is hidden.
            return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    protected int createShowFlags() {
        // Showing clears all flags, restoring both status and navigation bars.
        return 0;
    }

    @Override
    protected int createHideFlags() {
        // Level below 2 only dims the bars; level 2 or more also hides the navigation bar.
        int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (mLevel >= 2) {
            // Also hide the navigation
            hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return hideFlags;
    }
}
