package com.galvimex.utils.pagertransformer;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.R;

/**
 * Like the asymmetric variant, but pages moving out on either side fade, scale down and stay in
 * place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        final int width = view.getWidth();

        if (position < -1.0f) { // [-Infinity,-1.0f)
            // This page is way off-screen to the left, hide and collapse.
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);

        } else if (position <= 0.0f) { // [-1.0f,0.0f]
            // Fade the page out
            view.setAlpha(1.0f - Math.abs(position));

            // Offsets the pager's slide so the left page appears to stay where it is and sink
            // back.
            view.setTranslationX(Math.abs(position) * width);

            // Scale the page down
            float scaleFactor = MIN_SCALE
                    + (1.0f - MIN_SCALE) * (1.0f - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Exactly -1 is fully hidden, so it is made GONE; any other value in range must be
            // visible again.
            if (position == -1.0f) { // fully off-screen, hide it
                view.setVisibility(View.GONE);
            } else if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

        } else if (position <= 1.0f) { // (0.0f,1.0f]
            view.setAlpha(1.0f - position);

            // Cancels the pager's slide on the right side as well, keeping both pages stacked at
            // the same spot.
            view.setTranslationX(-position * width);

            // Scale the page down
            float scaleFactor = MIN_SCALE
                    + (1.0f - MIN_SCALE) * (1.0f - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            if (position == 1.0f) { // fully off-screen, hide it
                view.setVisibility(View.GONE);
            } else if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

        } else { // (1.0f,+Infinity]
            // This page is way off-screen to the right, hide and collapse.
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);
        }
        //animate listview items
        if (position <= 1.0f && position >= -1.0f) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            if (listView != null) {
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition() - first;
                for (int i = 0, j = 1; i <= last; ++i, ++j) {
                    View v = listView.getChildAt(i);
                    // Shift rises with row index i and with j/(last+1); the first visible row
                    // never moves.
                    v.setTranslationX((width * 0.5f) * j / (last + 1) * i * position);
                }
            }
        }
    }
}
