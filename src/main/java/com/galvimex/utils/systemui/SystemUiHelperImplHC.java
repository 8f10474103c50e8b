/*
 * Holds the level and flags for subclasses and, on construction, registers itself as the decor
 * view's system UI listener. Subclasses supply three flag sets. Show and hide write theirs whole
 * to the decor view, replacing any flags set before, and the test set decides visibility in
 * callbacks.
 */
package com.galvimex.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Base SystemUI helper: sets the flags of each platform level on the decor view and tells the
 * listener when the test flags come or go.
 */
abstract class SystemUiHelperImplHC implements View.OnSystemUiVisibilityChangeListener {

    protected final int mLevel;
    protected final int mFlags;
    private final View mDecorView;
    private final SystemUiHelper.OnVisibilityChangeListener mOnVisibilityChangeListener;

    SystemUiHelperImplHC(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        mLevel = level;
        mFlags = flags;
        mOnVisibilityChangeListener = onVisibilityChangeListener;
        mDecorView = activity.getWindow().getDecorView();
        // A view holds a single such listener, so a later helper on the same activity replaces
        // this one.
        mDecorView.setOnSystemUiVisibilityChangeListener(this);
    }

    protected abstract int createShowFlags();

    protected abstract int createHideFlags();

    protected abstract int createTestFlags();

    void show() {
        mDecorView.setSystemUiVisibility(createShowFlags());
    }

    void hide() {
        mDecorView.setSystemUiVisibility(createHideFlags());
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (mOnVisibilityChangeListener != null) {
            // Visible means none of the test bits are set. With FULLSCREEN as the test set, a
            // visibility that includes it reports false.
            mOnVisibilityChangeListener.onVisibilityChange((visibility & createTestFlags()) == 0);
        }
    }
}
