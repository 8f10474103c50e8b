/*
 * Shows one-time onboarding overlays with MaterialShowcaseView for the home screen, the menu
 * drawer and news details, and builds a what's-new popup. Every showcase and the menu sequence
 * carry a singleUse id, which the library uses to record that it was shown, so hasFired tells
 * whether a step is done. The home steps are keyed to the home-opened count from
 * SharedPreferencesHelper: the drawer step runs on count 1 and the refresh step on count 2. The
 * menu steps go from the profile and sections sequence to favorites and then settings on later
 * calls. The private builders share the layout, mask colour, outline colour and delay.
 */
package com.galvimex.andjdm.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataActivity;
import com.galvimex.andjdm.fragments.menu.MenuFragment;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;

public final class TutorialHelper
{
    /**
     * These singleUse ids are how shown steps are remembered, so changing one makes that step
     * appear again for users who already saw it.
     */
    private static final String TUTORIAL_HOME_REFRESH          = "tutorial_home_refresh";
    private static final String TUTORIAL_HOME_MENU             = "tutorial_home_menu";
    private static final String TUTORIAL_NEWS_DETAILS_FAVORITES = "tutorial_news_details_favorites";

    private static final String SEQUENCE_HOME_MENU             = "sequence_home_menu";
    private static final String TUTORIAL_MENU_USER_PROFILE     = "tutorial_menu_user_profile";
    private static final String TUTORIAL_MENU_MY_SECTIONS      = "tutorial_menu_my_sections";
    private static final String TUTORIAL_MENU_FAVORITES        = "tutorial_menu_favorites";
    private static final String TUTORIAL_MENU_SETTINGS         = "tutorial_menu_settings";
    private static final String WHATS_NEW_RADIO                = "whats_new_radio";

    /**
     * Passed to ShowcaseConfig as the wait before each sequence item appears.
     */
    private static final int DELAY_IN_MILLIS = 500; // 500 ms
    private static final int ICON_SHAPE_PADDING = 0;
    /**
     * Extra padding around the refresh target on tablets; phones use ICON_SHAPE_PADDING.
     */
    private static final int TABLET_REFRESH_PADDING = 4;

    /**
     * Returns true only when the refresh step was started, which happens only on the second home
     * opening.
     */
    public static boolean showHomeRefreshTutorial(Activity activity, View staticAnchor) {
        boolean isAnimating = false;
        int openedCount = SharedPreferencesHelper.getHomeOpenedCount(activity);
        if(openedCount == 2) {
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);

            sequence.setConfig(createDefaultConfig(activity));
            boolean isTablet = ActivityHelper.isTablet(activity);
            int padding = isTablet ? TABLET_REFRESH_PADDING : ICON_SHAPE_PADDING;
            MaterialShowcaseView materialShowcaseView = createIconShowcaseView(activity,
                    staticAnchor,
                    R.string.tutorial_home_refresh_title,
                    R.string.tutorial_home_refresh_desc,
                    TUTORIAL_HOME_REFRESH,
                    padding);

            // Replaces the target set by the builder with a FixedViewTarget, so the spotlight
            // keeps its last position if the anchor is detached while the sequence waits out its
            // delay.
            materialShowcaseView.setTarget(new FixedViewTarget(staticAnchor));

            sequence.addSequenceItem(materialShowcaseView);
            sequence.start();

            isAnimating = true;
        }
        return isAnimating;
    }

    /**
     * The drawer step needs a NetcoDataActivity with a toolbar that holds an image button;
     * otherwise nothing is shown.
     */
    public static void showHomeDrawerTutorial(Activity activity) {
        int openedCount = SharedPreferencesHelper.getHomeOpenedCount(activity);
        if(openedCount == 1) {
            if (activity instanceof NetcoDataActivity) {
                Toolbar toolbar = ((NetcoDataActivity) activity).getToolbar();

                View view = null;
                if (toolbar != null) {
                    view = findMenuItemView(toolbar);
                }

                if (view != null) {
                    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);
                    sequence.setConfig(createDefaultConfig(activity));

                    sequence.addSequenceItem(createIconShowcaseView(activity,
                            view,
                            R.string.tutorial_menu_title,
                            R.string.tutorial_menu_desc,
                            TUTORIAL_HOME_MENU));
                    sequence.start();
                }
            }
        } else {
            SharedPreferencesHelper.getHomeOpenedCount(activity);
        }
    }

    public static void showHomeMenuTutorial(Activity activity, MenuFragment fragment) {
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);
        sequence.setConfig(createDefaultConfig(activity));

        // Each menu step is added only when the fragment returns its view, so a missing view drops
        // that step and leaves the rest of the sequence in place.
        if(fragment.getMyProfileView() != null) {
            MaterialShowcaseView materialShowcaseView = createIconShowcaseView(activity,
                    fragment.getMyProfileView(),
                    R.string.tutorial_menu_user_profile_title,
                    R.string.tutorial_menu_user_profile_desc,
                    TUTORIAL_MENU_USER_PROFILE);
            sequence.addSequenceItem(materialShowcaseView);
        }

        // Sequence-level id, checked by hasFired below to choose between running the sequence and
        // showing the follow-up single steps.
        sequence.singleUse(SEQUENCE_HOME_MENU);

            if (fragment.getMySectionsView() != null) {
            // Built inline rather than through createIconShowcaseView because it needs a rectangle
            // shape around the sections view and a dismissal listener.
            MaterialShowcaseView materialShowcaseView = new MaterialShowcaseView.Builder(activity, R.layout.showcase_content_app)
                    .setTarget(fragment.getMySectionsView())
                    .setTitleText(R.string.tutorial_menu_my_sections_title)
                    .setContentText(R.string.tutorial_menu_my_sections_desc)
                    .setMaskColourResId(R.color.tutorial_mask_color)
                    .setShape(new RectangleShape(ICON_SHAPE_PADDING, ICON_SHAPE_PADDING))
                    .setOutlineColor(getOutlineColor(activity))
                    .singleUse(TUTORIAL_MENU_MY_SECTIONS)
                    .setListener(new IShowcaseListener()
                    {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView)
                        {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView)
                        {
                            // Calls the fragment's scrollToStart once the sections step is
                            // dismissed.
                            fragment.scrollToStart();
                        }
                    })
                    .build();

            // Make the sections view visible before its showcase is shown
            if(!materialShowcaseView.hasFired()) {
                // Skipped once this step has fired, so users who already saw it do not have the
                // sections view forced visible.
                fragment.makeMySectionsViewVisible();
            }
            sequence.addSequenceItem(materialShowcaseView);
        }

        // The first run shows profile and sections. Once that sequence has fired, each call shows
        // favorites if it has not fired yet and otherwise the settings step, so at most one
        // follow-up appears per call.
        if(!sequence.hasFired()) {
            sequence.start();
        } else {
            // Next tutorial singleShot launch
            if(fragment.getFavoritesView() != null) {
                MaterialShowcaseView materialShowcaseView = createIconShowcaseView(activity,
                        fragment.getFavoritesView(),
                        R.string.tutorial_menu_favorites_title,
                        R.string.tutorial_menu_favorites_desc,
                        TUTORIAL_MENU_FAVORITES);
                if(!materialShowcaseView.hasFired()) {
                    materialShowcaseView.show(activity);
                } else {
                    if(fragment.getSettingsView() != null) {
                        MaterialShowcaseView settingsShowcaseView = createIconShowcaseView(activity,
                            fragment.getSettingsView(),
                            R.string.tutorial_menu_settings_title,
                            R.string.tutorial_menu_settings_desc,
                            TUTORIAL_MENU_SETTINGS);
                        settingsShowcaseView.show(activity);
                    }
                }
            }

        }
    }

    public static void showNewsDetailsTutorial(Activity activity, View view) {
        // Single-use favorites hint anchored on the view the caller passes.
        MaterialShowcaseView showcaseView = createIconShowcaseView(activity,
                view,
                R.string.tutorial_news_details_favorites_title,
                R.string.tutorial_news_details_favorites_desc,
                TUTORIAL_NEWS_DETAILS_FAVORITES);
        showcaseView.show(activity);
    }

    private static MaterialShowcaseView createIconShowcaseView(Activity activity, View anchor, int titleId, int descId, final String tutorialId)
    {
        // Shape padding defaults to ICON_SHAPE_PADDING, which is 0.
        return createIconShowcaseView(activity, anchor, titleId, descId, tutorialId, ICON_SHAPE_PADDING);

    }

    public static MaterialShowcaseView createWhatsNewPopups(Activity activity)
    {
        // Returned without being shown, so the caller decides when to show it.
        return createWhatsNewShowcaseView(activity, WHATS_NEW_RADIO);
    }

    private static MaterialShowcaseView createWhatsNewShowcaseView(Activity activity, final String showcaseId) {
        // No target or shape is set, so nothing is cut out of the mask and only the what's-new
        // layout appears.
        return new MaterialShowcaseView.Builder(activity, R.layout.showcase_whatsnew_app)
                .setMaskColourResId(R.color.whatsnew_mask_color)
                .withoutShape()
                .setDismissText(" ")
                .singleUse(showcaseId)
                .build();
    }

    private static MaterialShowcaseView createIconShowcaseView(Activity activity, View anchor, int titleId, int descId, final String tutorialId, int shapePadding) {
        return new MaterialShowcaseView.Builder(activity, R.layout.showcase_content_app)
                .setTarget(anchor)
                .setTitleText(titleId)
                .setContentText(descId)
                .setMaskColourResId(R.color.tutorial_mask_color)
                .setShapePadding(shapePadding)
                .setOutlineColor(getOutlineColor(activity))
                .singleUse(tutorialId)
                .build();
    }

    private static ShowcaseConfig createDefaultConfig(Context context)
    {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(DELAY_IN_MILLIS);
        return config;
    }

    private static View findMenuItemView(Toolbar toolbar)
    {
        // Returns the first direct AppCompatImageButton child of the toolbar, or null when there
        // is none; nested views are not searched.
        View view = null;
        final int childCount = toolbar.getChildCount();
        if(childCount > 0) {
            for(int i = 0; i < childCount; i++) {
                final View child = toolbar.getChildAt(i);
                if(child instanceof AppCompatImageButton) {
                    view = child;
                    break;
                }
            }
        }
        return view;
    }

    private static int getOutlineColor(Context context)
    {
        // Masks the alpha byte with 0xCC and keeps RGB: an opaque 0xFF2196F3 becomes 0xCC2196F3,
        // while an alpha of 0x80 stays 0x80 because 0x80 & 0xCC is 0x80.
        return ContextCompat.getColor(context, R.color.tutorial_accent_color) & 0xccffffff;
    }

    /**
     * ViewTarget that remembers the last point and bounds read while the view was attached and
     * returns them while it is detached; before any attached read, both are null.
     */
    private static class FixedViewTarget extends ViewTarget {
        private final View view;
        private Rect bounds;
        private Point point;

        public FixedViewTarget(View view) {
            super(view);
            this.view = view;
        }

        public FixedViewTarget(int viewResourceId, Activity activity) {
            super(viewResourceId, activity);
            // If findViewById returns null here, the view never counts as attached, and both
            // getters keep returning null.
            this.view = activity.findViewById(viewResourceId);
        }

        @Override
        public Point getPoint() {
            if(isViewAttachedCorrectly()) {
                point = super.getPoint();
            }
            return point;
        }

        @Override
        public Rect getBounds() {
            if(isViewAttachedCorrectly()) {
                bounds = super.getBounds();
            }
            return bounds;
        }

        private boolean isViewAttachedCorrectly() {
            // A view and its attachment to a window are both needed before the parent class is
            // asked for coordinates.
            return view != null && view.isAttachedToWindow();
        }
    }
}
