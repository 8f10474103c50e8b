// Stand-in for the Google Mobile Ads SDK (not available here): an empty ad view that never fills.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    /** The first size asked for, or null. */
    public AdSize getAdSize() {
        return mAdSizes != null && mAdSizes.length > 0 ? mAdSizes[0] : null;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setManualImpressionsEnabled(boolean enabled) {
    }

    public void recordManualImpression() {
    }

    /** Tells the listener set by then that no ad came. */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
