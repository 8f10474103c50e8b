/*
 * Front for system bar control. The constructor builds one implementation with the given level,
 * flags and listener, and show and hide only forward to it.
 */
package com.galvimex.utils.systemui;

import android.app.Activity;

/**
 * Hides and shows an activity's system bars. Level 0 dims them, 1 also hides the status bar, 2
 * also the navigation bar and 3 is immersive (sticky when flag bit 2 is set).
 */
public final class SystemUiHelper {

    /**
     * Typed as the base class, so only show and hide are reachable through it.
     */
    private final SystemUiHelperImplHC mImpl;

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        // The minimum SDK is past KitKat, so its implementation is the one to use.
        mImpl = new SystemUiHelperImplKK(activity, level, flags, listener);
    }

    public void show() {
        mImpl.show();
    }

    public void hide() {
        mImpl.hide();
    }

    /**
     * Called with true when the bars count as shown, false when hidden.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
