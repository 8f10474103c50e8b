// Stand-in for the Google IMA SDK (not available here): an event of a playing ad.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    Ad getAd();
}
