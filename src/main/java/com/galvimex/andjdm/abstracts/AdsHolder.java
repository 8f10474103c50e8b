/*
 * Contract for a container that inserts and removes ad views by ad id.
 */
package com.galvimex.andjdm.abstracts;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface AdsHolder {
    void insertAd(PublisherAdView adView, String adId);

    void removeAd(String adId);
}
