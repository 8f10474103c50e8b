package com.galvimex.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * SystemUI helper implementation for KitKat devices and later.
 */
class SystemUiHelperImplKK extends SystemUiHelperImplJB {

    SystemUiHelperImplKK(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        // Starts from the parent's hide flags so lower-level behaviour is kept.
        int hideFlags = super.createHideFlags();
        // Level 3 adds immersive mode; flag bit 2 selects the sticky variant
        if (mLevel == 3) {
            hideFlags |= (mFlags & 2) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return hideFlags;
    }
}
