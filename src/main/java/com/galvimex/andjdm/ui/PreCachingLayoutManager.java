/*
 * Widens the area LinearLayoutManager lays out on both sides of the viewport. A negative value
 * means unset, in which case one full screen along the scroll axis is used; zero or more is taken
 * as a pixel amount.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out items beyond the visible area, so their images start loading
 * before they scroll into view. The extra space is one screen unless set.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    private final Context mContext;
    /**
     * -1 marks the default; 0 is a real value meaning no extra space.
     */
    private int mExtraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        mExtraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        int space = mExtraLayoutSpace;
        if (space < 0) {
            // Screen size along the scroll axis, e.g. screen height for a vertical list.
            space = getOrientation() == HORIZONTAL
                    ? mContext.getResources().getDisplayMetrics().widthPixels
                    : mContext.getResources().getDisplayMetrics().heightPixels;
        }
        // Index 0 is the extra space before the start and index 1 after the end; both get the same
        // amount. For example, a vertical list on a 1920 px tall screen gets 1920 px each way.
        extraLayoutSpace[0] = space;
        extraLayoutSpace[1] = space;
    }
}
