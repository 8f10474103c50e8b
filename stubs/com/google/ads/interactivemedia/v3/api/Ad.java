// Stand-in for the Google IMA SDK (not available here): an ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    /** In seconds. */
    double getDuration();
}
