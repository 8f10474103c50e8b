// Stand-in for the Google IMA SDK (not available here): a request for ads.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

    public void setAdTagUrl(String adTagUrl) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }
}
