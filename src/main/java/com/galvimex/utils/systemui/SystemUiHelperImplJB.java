/*
 * Adds the status bar step to the ICS implementation. From level 1 on, hiding also sets the
 * fullscreen flag and that flag becomes the visibility test, while level 0 keeps the parent's
 * behaviour. Show flags are inherited unchanged.
 */
package com.galvimex.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * SystemUI helper implementation for Jelly Bean devices, which can hide the status bar.
 */
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

    SystemUiHelperImplJB(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createTestFlags() {
        // From level 1 on, a hidden status bar is the sign that the UI is hidden.
        return mLevel >= 1 ? View.SYSTEM_UI_FLAG_FULLSCREEN : super.createTestFlags();
    }

    @Override
    protected int createHideFlags() {
        // Parent flags first, so every lower-level flag stays set alongside the fullscreen flag.
        int hideFlags = super.createHideFlags();
        if (mLevel >= 1) {
            hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        return hideFlags;
    }
}
