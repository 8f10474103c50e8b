/*
 * Frame container that forwards horizontal and vertical page-scroll positions to the Utils
 * parallax helpers. It keeps a reference to a PublisherAdView added through the one-argument
 * addView, so the host can record a manual impression or read its ad unit id.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.abstracts.HorizontallParallaxInterface;
import com.galvimex.utils.Utils;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

public class ParallaxAdContainer extends FrameLayout implements HorizontallParallaxInterface, ViewPagerParallaxInterface {

    private PublisherAdView adView;

    public ParallaxAdContainer(Context context) {
        super(context);
    }

    public ParallaxAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxAdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onPageScrolledHorizontal(int position) {
        Utils.manageParallax(this, position);
    }

    @Override
    public void onPageScrolled(int verticalPosition) {
        Utils.manageVerticalParallax(this, verticalPosition, false);
    }


    @Override
    public void addView(View child) {
        // Only this one-argument addView is overridden, so children attached through other addView
        // overloads are not captured; a later ad view replaces an earlier one.
        if (child instanceof PublisherAdView) {
            adView = (PublisherAdView) child;
        }
        super.addView(child);
    }

    public void recordManualImpression() {
        // Does nothing until an ad view has been captured.
        if (adView != null) {
            adView.recordManualImpression();
        }
    }

    public String getAdUnitId() {
        if (adView != null) {
            return adView.getAdUnitId();
        }
        // Returns an empty string rather than null when no ad view has been added.
        return "";
    }
}
