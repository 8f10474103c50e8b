// Working replacement (datadroid data layer): shows the loader or the content of a fragment's switcher.
package com.foxykeep.datadroid.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;

public final class Util {

    private Util() {
    }

    /**
     * Shows the content (child 1) of the fragment's switcher.
     */
    public static void switchViewSwitcher(Fragment fragment) {
        switchViewSwitcher(fragment, 1);
    }

    /**
     * Shows the given child of the first ViewSwitcher (any ViewAnimator) of the fragment's view,
     * searched from the root down; nothing happens when there is none.
     */
    public static void switchViewSwitcher(Fragment fragment, int child) {
        ArrayDeque<View> views = new ArrayDeque<View>();
        if (fragment.getView() != null) {
            views.add(fragment.getView());
        }
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof ViewAnimator) {
                ((ViewAnimator) view).setDisplayedChild(child);
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.add(group.getChildAt(i));
                }
            }
        }
    }
}
