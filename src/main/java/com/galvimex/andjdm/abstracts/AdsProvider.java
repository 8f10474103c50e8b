/*
 * Contract for requesting an ad view for an AdInfo with a DFP path, position and sizes, then
 * fetching that view.
 */
package com.galvimex.andjdm.abstracts;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.HomeAdsProvider;

public interface AdsProvider {
    void loadAdView(HomeAdsProvider.AdInfo info, String dfpPath, String dfpPos, boolean impressionEnabled, AdSize... sizes);

    PublisherAdView getAdView(HomeAdsProvider.AdInfo info);
}
