/*
 * A WebViewClient that loads each link in the same WebView, turns links containing a marker string
 * into a share callback, and reports a finished page only when the last event before it was
 * onPageStarted. shouldOverrideUrlLoading and onPageStarted both write the shared state field that
 * onPageFinished reads.
 */
package com.galvimex.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

    private static final String PARTGER_ON_APPLI_IPHONE = "partgerOnAppliIphone";

    private final int PAGE_STARTED = 1;
    private final int PAGE_REDIRECTED = 2;
    /**
     * Starts at 0, matching neither constant, so a finish seen before any start is not reported.
     */
    private int webViewPreviousState;

    private OnPageFinishedInterface mOnPagedFinished;
    private OnShareClickedInterface mOnShareClicked;

    public CustomWebViewClient(OnPageFinishedInterface callback) {
        mOnPagedFinished = callback;
        mOnShareClicked = null;
    }

    public CustomWebViewClient(OnPageFinishedInterface callback, OnShareClickedInterface shareCallback) {
        mOnPagedFinished = callback;
        mOnShareClicked = shareCallback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Marks a redirect, so a finish arriving without a new onPageStarted is not reported.
        webViewPreviousState = PAGE_REDIRECTED;

        // Matching links are never loaded; with no share callback they are simply dropped.
        if(!TextUtils.isEmpty(url) && url.contains(PARTGER_ON_APPLI_IPHONE)) {
            if (mOnShareClicked != null)
                mOnShareClicked.onShareClicked();
        }
        else {
            view.loadUrl(url);
        }

        // True tells the WebView the URL was handled here, whether loaded above or consumed.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        webViewPreviousState = PAGE_STARTED;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only a load whose latest event was a start is reported.
        if (webViewPreviousState == PAGE_STARTED) {
            final OnPageFinishedInterface pageFinishedInterface = mOnPagedFinished;
            if (pageFinishedInterface != null) {
                pageFinishedInterface.onPageFinished(view, url);
            }
        }
    }
}
