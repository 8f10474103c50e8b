/*
 * Fills one pager page with a full-page ad for a section, tinting the background and the
 * placeholder image with the section color. The ad view is borrowed from the parent fragment,
 * acting as AdsProvider, and moved into this page's container by insertAd, which is also the
 * AdsHolder entry point for ads delivered later. Manual impressions are recorded only when the
 * page is visible to the user and holds an ad, so both setUserVisibleHint and insertAd try to
 * record one. Ad-opened events are forwarded to analytics together with the section name.
 */
package com.galvimex.andjdm.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.HomeAdsProvider;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsHolder;
import com.galvimex.andjdm.abstracts.AdsProvider;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;

public class SectionAdFragment extends Fragment  implements AdHelper.AdLoadedCallback, AdsHolder, HomePagerAdapter.HomePageFragment {

    private static final String SECTION_KEY = "section";

    private static final AdSize FULL_PAGE_AD_SIZE = new AdSize(980, 670);

    private Section section;
    private AdsProvider adsProvider;
    private ViewGroup adContainer;
    private ViewGroup rootContainer;
    /**
     * Assigned only in insertAd; recordManualImpressionIfNeeded does nothing while it is null.
     */
    private PublisherAdView adView;

    public static SectionAdFragment newInstance(Section section) {
        final Bundle args = new Bundle();
        args.putParcelable(SECTION_KEY, section);

        final SectionAdFragment fragment = new SectionAdFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu, so this page can replace the menu with the refresh menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_container_out_borders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getParentFragment() instanceof AdsProvider) {
            // adsProvider stays null unless the parent fragment implements AdsProvider, and the
            // getAdView call below then throws.
            adsProvider = (AdsProvider) getParentFragment();
        }
        // Expects the arguments bundle built by newInstance.
        section = getArguments().getParcelable(SECTION_KEY);
        adContainer = (ViewGroup) view.findViewById(R.id.container);
        rootContainer = (ViewGroup) view.findViewById(R.id.root_container);
        rootContainer.setBackgroundColor(section.getColor());
        final ImageView imageView = (ImageView) view.findViewById(R.id.placeholder_image);
        // MULTIPLY keeps the placeholder's shading while coloring it with the section color.
        final Drawable drawable = imageView.getDrawable();
        if (section != null) {
            drawable.setColorFilter(section.getColor(), PorterDuff.Mode.MULTIPLY);
        }
        imageView.setImageDrawable(drawable);
        final PublisherAdView adView = adsProvider.getAdView(new HomeAdsProvider.AdInfo(section, true, 0));
        // This local shadows the field, and the field is set only inside insertAd, so the else
        // branch records nothing until an ad has been inserted.
        if (adView != null) {
            insertAd(adView, "1");
        } else {
            recordManualImpressionIfNeeded();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items already in the menu, so only the refresh menu shows for this page.
        menu.clear();
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible is one of the two triggers for recording an impression; the other is
        // insertAd.
        if (isVisibleToUser) {
            recordManualImpressionIfNeeded();
        }
    }

    private void recordManualImpressionIfNeeded() {
        if (getUserVisibleHint() && adView != null) {
            adView.recordManualImpression();
            // Passes the section name in three positions, or null in each of them when there is no
            // section.
            TrackingHelper.sendAdImpression(getContext(), section != null ? section.name : null,
                    section != null ? section.name : null, adView.getAdUnitId(), "section",
                    section != null ? section.name : null, "Direct");
        }
    }

    @Override
    public void onAdLoaded(String requestCode, News news, Section section, AdSize size) {

    }

    @Override
    public void onAdFailedToLoad(String requestCode, News news, Section section, AdSize size) {

    }

    @Override
    public void onAdOpened(String requestCode, News news, Section section, AdSize size) {
        // Height goes first and width last, each 0 when size is null.
        TrackingHelper.sendAdInteraction(getContext(), size != null ? size.getHeight() : 0,
                section != null ? section.name : null, section != null ? section.name : null, requestCode,
                "section", section != null ? section.name : null, "Direct",
                size != null ? size.getWidth() : 0);
    }

    @Override
    public void insertAd(PublisherAdView adView, String adKey) {
        // Ignored while the fragment is being removed, which leaves the ad with its current
        // parent.
        if (!isRemoving()) {
            this.adView = adView;
            adContainer.removeAllViews();
            // A view can have only one parent, so the ad is detached from wherever the provider
            // placed it; otherwise addView would throw.
            final ViewGroup vp = (ViewGroup) adView.getParent();
            if (vp != null) {
                vp.removeView(adView);
            }
            adContainer.addView(adView);
            recordManualImpressionIfNeeded();
        }
    }

    @Override
    public void removeAd(String adKey) {

    }

    @Override
    public HomePagerAdapter.Page getPage() {
        // Describes this page to the pager as an ad page for its section.
        return HomePagerAdapter.Page.createAdPage(section);
    }
}
