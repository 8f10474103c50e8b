package com.galvimex.andjdm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.ActivityHelper;

/**
 * View for a tutorial page
 */
public final class TutorialPageView extends FrameLayout {

    /**
     * Tablets get 5 pages and phones get 6. Page indexes must stay within getPageCount for the
     * same context.
     */
    private static final int TUTORIAL_TABLET_PAGE_LAYOUTS[] = {
            R.layout.layout_tutorial_page_0,
            R.layout.layout_tutorial_page_1,
            R.layout.layout_tutorial_page_2,
            R.layout.layout_tutorial_page_3,
            R.layout.layout_tutorial_page_4,
    };
    private static final int TUTORIAL_PHONE_PAGE_LAYOUTS[] = {
            R.layout.layout_tutorial_page_0,
            R.layout.layout_tutorial_page_1,
            R.layout.layout_tutorial_page_2,
            R.layout.layout_tutorial_page_3,
            R.layout.layout_tutorial_page_4,
            R.layout.layout_tutorial_page_5,
    };

    /**
     * Constructor
     * {@link TutorialPageView#newInstance(Context, int)}
     * @param context     {@link Context}
     * @param layoutResId page layout id
     */
    private TutorialPageView(Context context, int layoutResId) {
        super(context);
        if (!isInEditMode()) {
            init(context, layoutResId);
        }
    }

    /**
     * Create new instance of this view
     * @param context {@link Context}
     * @param page    page number
     * @return new instance of this view
     */
    public static TutorialPageView newInstance(Context context, int page) {
        final int[] layouts = ActivityHelper.isTablet(context)
                ? TUTORIAL_TABLET_PAGE_LAYOUTS
                : TUTORIAL_PHONE_PAGE_LAYOUTS;
        // If page is outside the chosen array, it throws ArrayIndexOutOfBoundsException.
        return new TutorialPageView(context, layouts[page]);
    }

    /**
     * @param context {@link Context}
     * @return pages count
     */
    public static int getPageCount(Context context) {
        final int[] layouts = ActivityHelper.isTablet(context)
                ? TUTORIAL_TABLET_PAGE_LAYOUTS
                : TUTORIAL_PHONE_PAGE_LAYOUTS;
        return layouts.length;
    }

    /**
     * Initialize view
     * @param context     {@link Context}
     * @param layoutResId page layout id
     */
    private void init(Context context, int layoutResId) {
        LayoutInflater.from(context).inflate(layoutResId, this);
    }
}
