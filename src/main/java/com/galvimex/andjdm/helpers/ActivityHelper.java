/*
 * Static helpers that flip a ViewSwitcher between a loading or empty child (index 0) and a data
 * child (index 1), plus toast and tablet checks. Child 0 holds both a progress view and a text
 * view. The loading and no-result helpers share that child by toggling which of the two is
 * visible. The switcher helpers do nothing for a missing parent or switcher and skip any child
 * view that is missing.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.andjdm.R;

public final class ActivityHelper {

    private ActivityHelper() {

    }

    public static void setLoadingSwitcher(View parent, int id) {
        if (parent != null) {
            ViewSwitcher switcher = (ViewSwitcher) parent.findViewById(id);
            if (switcher != null) {
                switcher.setDisplayedChild(0);
                View progress = switcher.findViewById(R.id.loader_progress);
                if (progress != null)
                    progress.setVisibility(View.VISIBLE);
                View text = switcher.findViewById(R.id.loader_text);
                if (text != null)
                    text.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the displayed child changes, and the loader views keep their state. setLoadingSwitcher
     * or setNoResultSwitcher set those views again the next time they run.
     */
    public static void setDataSwitcher(View parent, int id) {
        if (parent != null) {
            ViewSwitcher switcher = (ViewSwitcher) parent.findViewById(id);
            if (switcher != null) {
                switcher.setDisplayedChild(1);
            }
        }
    }

    public static void setNoResultSwitcher(View parent, int id) {
        if (parent != null) {
            setNoResultSwitcher(parent.findViewById(id));
        }
    }


    /**
     * A null view, or one that is not a ViewSwitcher, is ignored.
     */
    public static void setNoResultSwitcher(View view) {
        if (view != null && view instanceof ViewSwitcher) {
            ViewSwitcher switcher = (ViewSwitcher) view;
            switcher.setDisplayedChild(0);
            View progress = switcher.findViewById(R.id.loader_progress);
            if (progress != null)
                progress.setVisibility(View.INVISIBLE);
            View text = switcher.findViewById(R.id.loader_text);
            if (text != null)
                text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a long toast and returns it. When the text is null or empty, or the context is null,
     * nothing is shown and null is returned.
     */
    public static Toast makeToast(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
            return toast;
        }
        return null;
    }

    /**
     * Unlike the String overload, this one needs a non-null context, because it resolves the
     * string before any check.
     */
    public static Toast makeToast(Context context, int stringId) {
        return makeToast(context, context.getString(stringId));
    }

    /**
     * Reads a boolean resource, so the answer depends on which resource qualifiers the device
     * matches.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
