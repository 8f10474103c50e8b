/*
 * Static helpers that set up an AppCompat ActionBar and then read or change the custom title view
 * it inflates. initActionBar must run with isCustomTitle true before the title helpers can find
 * anything, since each of them looks up ids inside actionBar.getCustomView(). getTitleView,
 * checkTitleOverflow, setTitle(String) and setTitleBackground skip quietly when there is no custom
 * view; the int overload of setTitle and setTitleButton require one to be set. getStatusBarHeight
 * stands apart and reads a platform dimension.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galvimex.andjdm.R;

public final class ActionBarHelper {

    private ActionBarHelper() {

    }

    /**
     * The platform title is hidden and a custom view is enabled, so any title text comes from the
     * inflated layout. The layout with a logo is chosen only when both flags are true.
     */
    public static void initActionBar(ActionBar actionBar, boolean isCustomTitle, boolean isWithLogo) {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
        // Without a custom title no custom view is set, and the later title helpers then find no
        // views.
        if (isCustomTitle) {
            actionBar.setCustomView(isWithLogo ? R.layout.action_bar_custom_title_with_logo : R.layout.action_bar_custom_title);
        }
        if (isWithLogo) {
            actionBar.setIcon(R.drawable.ic_app_white);
        }
    }

    /**
     * Looks up the dimension by name in the "android" package and returns its height in pixels, or
     * 0 when getIdentifier finds no such resource and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        final Resources res = context.getResources();
        final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static TextView getTitleView(ActionBar actionBar) {
        TextView title = null;
        if (actionBar.getCustomView() != null) {
            title = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_custom_title);
        }
        return title;
    }

    /**
     * Returns true when the title's last measure pass flagged it as too small for its space, and
     * false when there is no custom title. The result only reflects a measurement that has already
     * run, so a call before layout gives false.
     */
    public static Boolean checkTitleOverflow(ActionBar actionBar) {
        TextView title = getTitleView(actionBar);
        if (title == null) {
            return false;
        }
        // MEASURED_STATE_TOO_SMALL is a flag bit held in the high bits of the measured width, so
        // the mask leaves either 0 or that bit.
        final int stateCheck = title.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL;
        return stateCheck > 0;
    }

    public static void setTitle(ActionBar actionBar, String newTitle) {
        final TextView title = getTitleView(actionBar);
        if (title != null) {
            title.setText(newTitle);
            title.invalidate();
        }
    }

    /**
     * A custom view must be set, because the string is resolved through the custom view's context.
     */
    public static void setTitle(ActionBar actionBar, int titleRes) {
        setTitle(actionBar, actionBar.getCustomView().getContext().getString(titleRes));
    }

    public static void setTitleBackground(ActionBar actionBar, int color) {
        if (actionBar.getCustomView() != null) {
            actionBar.getCustomView().findViewById(R.id.action_bar_custom_section).setBackgroundColor(color);
        }
    }

    public static void setBackground(ActionBar actionBar, int color) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public interface Callbacks {
        void onTitleButtonPressed();
    }

    /**
     * Shows the title_bar_button image inside the custom view, sets its icon and sends clicks to
     * pressCallback. If the layout has no such button the method returns with nothing changed.
     * With a null callback the button still shows, but clicks do nothing. Each call replaces the
     * previous click listener.
     */
    public static void setTitleButton(ActionBar actionBar, int iconRes, final Callbacks pressCallback) {
        ImageView button = (ImageView) actionBar.getCustomView().findViewById(R.id.title_bar_button);
        if (button == null) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setImageResource(iconRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pressCallback != null) {
                    pressCallback.onTitleButtonPressed();
                }
            }
        });
    }
}
