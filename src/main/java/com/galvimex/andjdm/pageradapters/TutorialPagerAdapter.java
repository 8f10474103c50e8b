/*
 * Shows tutorial pages built by TutorialPageView, with the page count taken from that class. As a
 * PageTransformer it also shifts four parts of each page sideways at different rates, which gives
 * a parallax effect during swipes. The transform runs only once this object is set as a
 * ViewPager's page transformer.
 */
package com.galvimex.andjdm.pageradapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.ui.TutorialPageView;

public class TutorialPagerAdapter extends PagerAdapter implements ViewPager.PageTransformer {
    private Context mContext;

    public TutorialPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is added to the container and returned itself, so isViewFromObject can compare
        // by identity.
        TutorialPageView page = TutorialPageView.newInstance(mContext, position);
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return TutorialPageView.getPageCount(mContext);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void transformPage(View page, float position) {
        // Coefficients above 1 move a part faster than the page scroll, and those below 1 move it
        // slower, so the title and subtitle outrun the image and logo.
        doTranslation(page.findViewById(R.id.layout_tutorial_title), position, 1.5f);
        doTranslation(page.findViewById(R.id.layout_tutorial_image), position, 0.5f);
        doTranslation(page.findViewById(R.id.layout_tutorial_subtitle), position, 1.2f);
        doTranslation(page.findViewById(R.id.layout_tutorial_logo), position, 0.6f);
    }

    private void doTranslation(View view, float position, float parallaxCoeff) {
        // The null check lets pages that lack one of these views still be transformed.
        if (view != null) {
            if (position < -1.0F) {
                view.setTranslationX(0.0F);
            } else if (position <= 1.0F) {
                // For position 0.5 on a 1000-pixel-wide title with coefficient 1.5, the
                // translation is 750 pixels. Pages outside [-1, 1] are off screen and are reset to
                // 0.
                view.setTranslationX(position * (float) view.getWidth() * parallaxCoeff);
            } else {
                view.setTranslationX(0.0F);
            }
        }
    }
}
