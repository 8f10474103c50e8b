package com.galvimex.utils.pagertransformer;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.R;

public class AsymetricDepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        final int width = view.getWidth();

        // Off-screen pages are GONE so they neither draw nor take touches.
        if (position < -1.0f) { // [-Infinity,-1.0f)
            // This page is way off-screen to the left, hide and collapse.
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);
        } else if (position <= 0.0f) { // [-1.0f,0.0f]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1.0f);
            view.setTranslationX(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        } else if (position <= 1.0f) { // (0.0f,1.0f]
            view.setAlpha(1 - position);
            // Cancels the pager's own slide so the incoming page stays in place while it grows.
            view.setTranslationX(-position * width);
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1; e.g. position 0.5 gives
            // 0.875.
            float scale = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
            if (position == 1.0f) { // fully off-screen, hide it
                view.setVisibility(View.GONE);
            } else if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        } else { // (1.0f,+Infinity]
            // This page is way off-screen to the right, hide and collapse.
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);
        }

        //animate listview items
        if (position <= 1.0f && position >= -1.0f) {
            // Items of a list with id "list" inside the page slide apart as the page moves.
            ListView listView = (ListView) view.findViewById(R.id.list);
            if (listView != null) {
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition() - first;
                for (int i = 0, j = 1; i <= last; ++i, ++j) {
                    View v = listView.getChildAt(i);
                    // Offset grows with row index; e.g. width 400, three rows, position 0.5: row 2
                    // moves 200*3/3*2*0.5 = 200 px, row 0 stays put.
                    v.setTranslationX((width * 0.5f) * j / (last + 1) * i * position);
                }
            }
        }
    }
}
